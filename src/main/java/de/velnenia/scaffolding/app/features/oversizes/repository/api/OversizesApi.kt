/*
 * Declares the suspending remote calls for oversizes, each wrapping its result in ApiResponse.
 * They fetch oversize sheets for given RelKeys, fetch the available actions, post a new head, post
 * items that refer to a head by its id and version id, and post an action for a list of item
 * numbers.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.api

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizeHeadPostResponse
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizeItemPostResponse
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecord
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry

interface OversizesApi {

    suspend fun fetchOversizes(
        relKeys: RelKeys
    ): ApiResponse<List<OversizesResponse>>

    suspend fun fetchAvailableActions(): ApiResponse<List<OversizesStateResponse>>

    suspend fun postOversizeHead(
        entry: OversizesHeadEntry
    ): ApiResponse<OversizeHeadPostResponse>

    suspend fun postOversizeItems(
        headId: Long,
        headVersionId: Long,
        positionEntries: List<OversizesPositionEntry>
    ): ApiResponse<List<OversizeItemPostResponse>>

    /**
     * The quantity and worker lists have defaults, so callers can send an action with only the
     * item numbers; the reply carries the affected positions in the same Position shape used by
     * fetchOversizes.
     */
    suspend fun postOversizeAction(
        action: PerformanceRecord.Action,
        itemNos: List<String>,
        quantity: Double? = null,
        worker: List<Long> = emptyList(),
        coWorker: List<Long> = emptyList()
    ): ApiResponse<List<OversizesResponse.Position>>

}
