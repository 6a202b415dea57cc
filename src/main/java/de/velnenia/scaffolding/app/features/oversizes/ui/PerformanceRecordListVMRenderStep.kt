/*
 * Turns filtered positions into display records using the builder chosen by the view type, then
 * replaces the view state's record list with the result. The titles, codes, actions and project
 * given at construction are passed to both builders unchanged.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateAction
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import kotlinx.coroutines.flow.update

internal  class PerformanceRecordListVMRenderStep(
    private val vm: PerformanceRecordListVM,
    private val titles: Map<String, String>,
    private val codes: Map<String, String>,
    private val actions: Map<String, List<OversizesStateAction>>,
    private val project: ProjectEntry?,
) : suspend (Pair<List<OversizesPositionEntry>, PerformanceListViewType>) -> Unit {

    override suspend fun invoke(
        pair: Pair<List<OversizesPositionEntry>, PerformanceListViewType>,
    ): Unit {
        val (positions, viewType) = pair

        // The when covers both view types without an else branch, so adding a view type forces a
        // new branch here.
        val records = when (viewType) {
            PerformanceListViewType.ProjectState -> vm.createUiModelForProjectStateViewType(
                positions,
                titles,
                codes,
                actions,
                project
            )

            PerformanceListViewType.StateProject -> vm.createUiModelForStateProjectViewType(
                positions,
                titles,
                codes,
                actions,
                project
            )
        }

        // The whole record list is replaced, so any per-record flags set earlier are lost unless
        // the builder sets them again.
        vm.viewStateFlow.update { it.copy(performanceRecords = records) }
    }
}
