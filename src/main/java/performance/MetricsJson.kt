package performance

import app.ar.measure.MeasureController.ShapeMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Puts the given adjustments into this [JSONObject] with the given key.
 * The value will be a JSON object with keys of the form "id-mode" of the adjusted shape,
 * and values that are a JSON array of the adjustments of that shape.
 * @param key The key to put the adjustments into.
 * @param map The adjustments per shape.
 * @return This [JSONObject].
 */
fun JSONObject.putAdjustments(
    key: String,
    map: MutableMap<Pair<String, ShapeMode>, MutableList<Adjustment>>,
) =
    JSONObject()
        .apply {
            // Keys are "id-mode" using ShapeMode's string form. Two pairs that render to the same
            // string overwrite each other.
            map.forEach { (shapeToShapeMode, value) ->
                put("${shapeToShapeMode.first}-${shapeToShapeMode.second}", JSONArray(value.map { it.toJson() }))
            }
        }.let {
            put(key, it)
            // Returns the receiver, not the new child object, so puts can be chained.
            this
        }

/**
 * Puts the given step durations into this [JSONObject] with the given key.
 * The value will be a JSON object with the step numbers as keys and the durations as values.
 * @param key The key to put the map into.
 * @param map The durations per step.
 * @return This [JSONObject].
 */
fun JSONObject.putStepDurations(
    key: String,
    map: Map<Int, Long>,
) = JSONObject()
    .apply {
        // Int step numbers become string keys, for example {"1": 500}.
        map.forEach { (stepId, value) ->
            put("$stepId", value)
        }
    }.let {
        put(key, it)
        this
    }

/**
 * Puts the given step durations of each phase into this [JSONObject] with the given key.
 * The value will be a JSON object with the phase names as keys; each value is a JSON object
 * holding the step durations under the phase's string form.
 *
 * @param key The key to put the map into.
 * @param map The step durations per phase.
 * @return This [JSONObject].
 */
fun JSONObject.putPhaseSteps(
    key: String,
    map: Map<TimedPhase, Map<Int, Long>>,
) = JSONObject()
    .apply {
        // Each phase key holds an object whose single key is the phase's toString(). TimedPhase
        // does not override it, so the result is {"LINE": {"LINE": {"1": 500}}}.
        map.forEach { (phase, stepDurations) ->
            val mainKey = phase.toString()
            put(
                phase.name,
                JSONObject().putStepDurations(
                    mainKey,
                    stepDurations,
                ),
            )
        }
    }.let {
        put(key, it)
        this
    }

/**
 * Puts the given stage durations into this [JSONObject] with the given key.
 * The value will be a JSON object with keys of the form "id-mode" of the shape,
 * and the durations as values.
 *
 * @param key The key to put the map into.
 * @param map The durations per shape.
 * @return This [JSONObject].
 */
fun JSONObject.putStageDurations(
    key: String,
    map: MutableMap<Pair<String, ShapeMode>, Long>,
) = JSONObject()
    .apply {
        // Same "id-mode" key format as putAdjustments, with a plain duration as the value.
        map.forEach { (shapeToShapeMode, value) ->
            put("${shapeToShapeMode.first}-${shapeToShapeMode.second}", value)
        }
    }.let {
        put(key, it)
        this
    }

/**
 * Puts the given phase durations into this [JSONObject] with the given key.
 * The value will be a JSON object with the phase names as keys and the durations as values.
 *
 * @param key The key to put the map into.
 * @param map The durations per phase.
 * @return This [JSONObject].
 */
fun JSONObject.putPhaseDurations(
    key: String,
    map: MutableMap<TimedPhase, Long>,
) = JSONObject()
    .apply {
        map.forEach { (type, duration) ->
            put(type.name, duration)
        }
    }.let {
        put(key, it)
        this
    }

/**
 * Puts the given mode counts into this [JSONObject] with the given key.
 * The value will be a JSON object with the mode names as keys and the counts as values.
 * @param key The key to put the map into.
 * @param map The counts per mode.
 * @return This [JSONObject].
 */
fun JSONObject.putModeCounts(
    key: String,
    map: MutableMap<ShapeMode, Int>,
) = JSONObject()
    .apply {
        // The values here are counts per mode name, for example {"LINE": 2}.
        map.forEach { (type, duration) ->
            put(type.name, duration)
        }
    }.let {
        put(key, it)
        this
    }

/**
 * Puts the given sub-step durations into this [JSONObject] with the given key.
 * The value will be a JSON object with keys of the form "id-mode" of the shape,
 * and values that are JSON objects of the step durations.
 *
 * @param key The key to put the map into.
 * @param map The step durations per shape.
 * @return This [JSONObject].
 */
fun JSONObject.putSubStepDurations(
    key: String,
    map: MutableMap<Pair<String, ShapeMode>, MutableMap<Int, Long>>,
) = JSONObject()
    .apply {
        // Called on the child object, so each "id-mode" key maps to its own step object, for
        // example {"a-LINE": {"0": 400}}.
        map.forEach { (shapeToShapeMode, value) ->
            putStepDurations(
                "${shapeToShapeMode.first}-${shapeToShapeMode.second}",
                value,
            )
        }
    }.let {
        put(key, it)
        this
    }

/**
 * Puts the given map into this [JSONObject] with the given key.
 * The value will be a JSON object with the same keys and values as the map.
 *
 * @param key The key to put the map into.
 * @param map The values per name.
 * @return This [JSONObject].
 */
fun JSONObject.putNamedDurations(
    key: String,
    map: MutableMap<String, Long>,
) = JSONObject()
    .apply {
        // String keys and values are copied unchanged.
        map.forEach { (type, duration) ->
            put(type, duration)
        }
    }.let {
        put(key, it)
        this
    }
