/*
 * Turns a time-tracking state into the team-selection state: resolved selected members plus the
 * team mapped for display, or Initial before booking data exists.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import androidx.lifecycle.LiveDataScope

import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable

internal class TeamSelectionStateCollector(private val state: TimeTrackingState, private val model: TimeTrackingViewModel) {

    suspend fun collect(collector: LiveDataScope<TeamSelectionState>) {
        // Any state other than BookingData, such as Initial or BookingNotFound, yields Initial.
        if (state !is TimeTrackingState.BookingData) {
            collector.emit(TeamSelectionState.Initial)
            return
        }

        val woBookable = state.bookable as? WoBookable
        val selectedMembers = model.resolveSelectedTeamMembers(woBookable?.wo, state.teamEntry)

        // Suspends until the team is mapped; the raw team is passed on alongside the result.
        val team = state.team.mapToProjectAwait()

        collector.emit(TeamSelectionState.Selecting(team, selectedMembers, state.team))
    }
}
