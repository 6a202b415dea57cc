/*
 * Mirrors one JSON item from the available actions endpoint and converts it to the
 * AvailableActions domain model.
 */
package de.velnenia.scaffolding.app.features.availableActions.model

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper

@JsonClass(generateAdapter = true)
data class AvailableActionsResponse(
    val id: String,
    val enum: String,
    val description: String?,
    val apiCallToFire: String?,
    val displayText: String,
): Mapper<AvailableActions> {

    /**
     * A null description becomes an empty string, while apiCallToFire stays nullable.
     */
    override fun mapped(): AvailableActions {
        return AvailableActions(
            id = id,
            enumString = enum,
            description = description.orEmpty(),
            displayText = displayText,
            apiCallToFire = apiCallToFire
        )
    }
}
