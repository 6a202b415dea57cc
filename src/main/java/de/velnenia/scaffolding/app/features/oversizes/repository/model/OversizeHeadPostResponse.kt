/*
 * Holds the identifiers the server returns for a posted oversize head. It copies them into the
 * local entry, so the entry gets a server-based id and stops being pending.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.model

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.PostMapper
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry

/**
 * Response object from a oversize request
 */
@JsonClass(generateAdapter = true)
data class OversizeHeadPostResponse(
    val billingServiceSheetNo: Long,
    val billingServiceSheetVersionNo: Long?
) : PostMapper<OversizesHeadEntry> {

    override fun map(from: OversizesHeadEntry) =
        from.apply {
            // The version defaults to 1. Sheet 42 with a null version gives "42-1", and version 3
            // gives "42-3".
            id = "$billingServiceSheetNo-${billingServiceSheetVersionNo ?: 1}"
            isPending = false
        }
}
