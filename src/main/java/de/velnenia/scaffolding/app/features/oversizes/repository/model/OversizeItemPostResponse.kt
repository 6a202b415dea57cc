/*
 * Carries the server item id and the client uniqueId returned for a posted oversize position, and
 * combines them into the local entry's id.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.model

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.PostMapper
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry

/**
 * Response object for a item
 */
@JsonClass(generateAdapter = true)
data class OversizeItemPostResponse(
    val billingServiceSheetItemId: Long,
    val uniqueId: String
) : PostMapper<OversizesPositionEntry> {

    override fun map(from: OversizesPositionEntry) =
        from.apply {
            // For example, uniqueId "abc" and item id 7 give "abc-7". The same entry instance is
            // changed and returned.
            id = "$uniqueId-$billingServiceSheetItemId"
        }
}
