/*
 * Moshi model of one tool from the API, turned into the Room Tool entity by mapped().
 */
package de.velnenia.scaffolding.app.features.tools.model

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper

@JsonClass(generateAdapter = true)
data class ToolResponse(
    val id: Int,
    val iconEnum: String, // draw type
    val type: String, // tools type
    val displayText: String,
    val schemaId: Long?
) : Mapper<Tool> {
    /**
     * Copies the fields one to one, except that a schemaId of 0 is stored as null, so both 0 and
     * absent mean no schema.
     */
    override fun mapped(): Tool {
        return Tool(
            id = id,
            drawTypeRaw = iconEnum,
            typeRaw = type,
            displayText = displayText,
            schemaId = if (schemaId != 0L) schemaId else null,
        )
    }
}
