/*
 * Narrows raw positions to the filter's service item ids and publishes the filter flag and
 * measuring keys into the view state. It then passes the result on, paired with the trigger's view
 * type. When the filter returns no id list, every position passes through unchanged.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import kotlinx.coroutines.flow.update

internal class PerformanceRecordListVMFilterStep(
    private val vm: PerformanceRecordListVM,
    private val measuringKeys: List<String>
) : suspend (
    List<OversizesPositionEntry>,
    RefreshTrigger,
) -> Pair<List<OversizesPositionEntry>, PerformanceListViewType> {

    override suspend fun invoke(
        raw: List<OversizesPositionEntry>,
        t: RefreshTrigger,
    ): Pair<List<OversizesPositionEntry>, PerformanceListViewType> {
        // Filter keys have the form "<directoryOfServiceId>-<serviceItemNo>"
        val filtered = t.filter.getDosItemIds()?.let { ids ->
            raw.filter { "${it.directoryOfServiceId}-${it.serviceItemNo}" in ids }
        } ?: raw

        // isFilterApplied is true only for a non-null, non-empty id list.
        vm.viewStateFlow.update {
            vm.viewStateFlow.value.copy(
                isFilterApplied = t.filter.getDosItemIds().isNotNullOrEmpty(),
                measuringKeys = measuringKeys
            )
        }

        return filtered to t.viewType
    }
}
