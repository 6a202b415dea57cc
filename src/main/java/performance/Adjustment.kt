package performance

import app.ar.measure.ArInput
import org.json.JSONArray
import org.json.JSONObject

/**
 * Represents an adjustment to a shape.
 */
data class Adjustment(
    /**
     * The original side length of the shape.
     */
    val originalSide: Float?,
    /**
     * The original area of the shape.
     */
    val originalArea: Float?,
    /**
     * The side length of the shape after the adjustment.
     */
    val adjustedSide: Float?,
    /**
     * The area of the shape after the adjustment.
     */
    val adjustedArea: Float?,
    /**
     * The items that were adjusted.
     */
    val adjustedItems: List<ArInput>?,
) {

    /**
     * Converts the instance of type [Adjustment] to a [JSONObject].
     * This method creates a new [JSONObject] and puts the original side, original area, adjusted side,
     * and adjusted area values into the JSON object. It then maps each adjusted item, if any, to its
     * JSON representation and puts the resulting JSON array into the JSON object.
     *
     * @return The [JSONObject] representation of the [Adjustment] instance.
     */
    fun toJson(): JSONObject {
        // The four measurements go in as they are, including null ones.
        val jsonObject = JSONObject()
            .put("originalSide", originalSide)
            .put("originalArea", originalArea)
            .put("adjustedSide", adjustedSide)
            .put("adjustedArea", adjustedArea)

        // Each item serialises itself and list order is kept. A null adjustedItems gives a null
        // list here, not an empty one.
        val adjustedItemsArray = adjustedItems?.map { it.toJson() }
        return jsonObject.put("adjustedItems", JSONArray(adjustedItemsArray))
    }
}
