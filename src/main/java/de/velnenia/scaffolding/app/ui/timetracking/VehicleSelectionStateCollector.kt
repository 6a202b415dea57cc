/*
 * Emits the vehicle-selection state: the stored team entry plus all resources once booking data
 * exists, and Initial before that.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import androidx.lifecycle.LiveDataScope

internal class VehicleSelectionStateCollector(private val state: TimeTrackingState, private val model: TimeTrackingViewModel) {
    suspend fun collect(collector: LiveDataScope<VehicleSelectionState>) {
        // Initial covers both the Initial and BookingNotFound states.
        if (state !is TimeTrackingState.BookingData) {
            collector.emit(VehicleSelectionState.Initial)
            return
        }

        val team = state.teamEntry
        val resources = model.resourceRepo.fetchAll()

        collector.emit(VehicleSelectionState.Selecting(team, resources))
    }
}
