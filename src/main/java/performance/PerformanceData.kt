/*
 * Collects the counters and timings of a measuring session in one mutable record and turns it into
 * a JSON object. Plain counts and durations are written under their own property names. Each map
 * goes through its own put helper, and the dialog durations list becomes a JSON array.
 */
package performance

import org.json.JSONArray
import org.json.JSONObject
import app.ar.measure.MeasureController.ShapeMode

/**
 * Every field defaults to zero or an empty collection, so a no-argument instance can be filled in
 * place as events arrive; shape keys pair a String with a ShapeMode.
 */
internal data class PerformanceData (
    var durationSession: Long = 0,
    var durationStartToTracking: Long = 0,
    val durationOnboardings: MutableMap<TimedPhase, Long> = mutableMapOf(),
    val durationInOnboarding: MutableMap<TimedPhase, MutableMap<Int, Long>> = mutableMapOf(),
    var numberUndos: Int = 0,
    var numberRedos: Int = 0,
    var numberClears: Int = 0,
    val numberCancellations: MutableMap<ShapeMode, Int> = mutableMapOf(),
    var numberAdjustedShapes: Int = 0,
    val errorToNumber: MutableMap<String, Long> = mutableMapOf(),
    val durationsDialog: MutableList<Long> = mutableListOf(),
    val durationsShapes: MutableMap<Pair<String, ShapeMode>, Long> = mutableMapOf(),
    val durationsInShape: MutableMap<Pair<String, ShapeMode>, MutableMap<Int, Long>> = mutableMapOf(),
    val adjustmentsPerShape: MutableMap<Pair<String, ShapeMode>, MutableList<Adjustment>> = mutableMapOf()
) {
    /**
     * JSONObject.put returns the same object, so the whole record is written in one chain holding
     * the values at call time.
     */
    fun toJson() = JSONObject()
        .put("durationSession", durationSession)
        .put("durationStartToTracking", durationStartToTracking)
        .putPhaseDurations("durationOnboardings", durationOnboardings)
        .putPhaseSteps("durationInOnboarding", durationInOnboarding)
        .put("numberUndos", numberUndos)
        .put("numberRedos", numberRedos)
        .put("numberClears", numberClears)
        .putModeCounts("numberCancellations", numberCancellations)
        .put("numberAdjustedShapes", numberAdjustedShapes)
        .putNamedDurations("errorToNumber", errorToNumber)
        .put("durationsDialog", JSONArray(durationsDialog))
        .putStageDurations("durationsShapes", durationsShapes)
        .putSubStepDurations("durationsInShape", durationsInShape)
        .putAdjustments("adjustmentsPerShape", adjustmentsPerShape)
}
