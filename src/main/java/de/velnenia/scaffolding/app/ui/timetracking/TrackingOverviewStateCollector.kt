/*
 * Turns a merged overview snapshot into the overview state for the screen mode. It resolves the
 * displayed team through the view model, loads those employees, and emits a Work or Travel
 * overview with the booked project's name.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import androidx.lifecycle.LiveDataScope

internal class TrackingOverviewStateCollector(private val data: OverviewRefreshData?, private val model: TimeTrackingViewModel) {

    suspend fun collect(collector: LiveDataScope<TrackingOverviewState>) {
        // A null snapshot emits nothing, so observers keep the last overview.
        if (data == null) {
            return
        }

        val selectedTeam = when {
            // Without booking data there is no team to resolve yet, so the overview shows nobody.
            data.teamEntry == null || data.bookable == null -> emptyList()
            else -> model.getSelectedTeam(data.teamEntry, data.bookable)
        }

        val team = model.employeeRepo.fetchByPnrs(selectedTeam.toLongArray())

        // Read from the view model's current state rather than the snapshot; empty when no booking
        // data is present.
        val bookableName = (model.timeTrackingState.value as? TimeTrackingState.BookingData)?.bookable?.projectName().orEmpty()
        when (model.state) {
            FullSizeTimeTrackingActivity.State.Work -> collector.emit(
                TrackingOverviewState.Overview.Work(
                    data.selectedTask, team, bookableName
                )
            )
            // Travel uses the view model's current driver selections, with an empty map if unset.
            FullSizeTimeTrackingActivity.State.Travel -> {
                collector.emit(
                    TrackingOverviewState.Overview.Travel(
                        model.previousVehicleSelections.value ?: mutableMapOf(),
                        (data.selectedVehicles ?: emptyList()), team, bookableName
                    )
                )
            }
        }
    }
}
