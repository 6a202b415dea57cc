/*
 * Refreshes the checked flag of every item record in the view state from the current selection,
 * leaving all other record kinds untouched.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import kotlinx.coroutines.flow.update

 internal  class PerformanceRecordListVMMarkStep(
    private val vm: PerformanceRecordListVM,
) : suspend (Pair<List<OversizesPositionEntry>, PerformanceListViewType>, List<String>) -> Unit {

    override suspend fun invoke(
        pair: Pair<List<OversizesPositionEntry>, PerformanceListViewType>,
        selectedIds: List<String>,
    ): Unit {
        // MutableStateFlow.update applies the change atomically and retries if another writer
        // changes the state at the same time. For example, with selectedIds ["a"], an item "a"
        // becomes checked and an item "b" becomes unchecked, even if "b" was checked before.
        vm.viewStateFlow.update { state ->
            state.copy(
                performanceRecords = state.performanceRecords.map { record ->
                    if (record is PerformanceRecord.Item) {
                        // Items whose oversizeId is selected are checked; other records stay
                        // unchanged.
                        record.copy(isChecked = record.oversizeId in selectedIds)
                    } else record
                }
            )
        }
    }
}
