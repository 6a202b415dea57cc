/*
 * Models the time-tracking screen's states: not yet loaded, booking not found, or loaded booking
 * data with its bookable, team entry, team, QR-scan menu flag and team-loading flag.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

sealed class TimeTrackingState {
    object Initial : TimeTrackingState()

    object BookingNotFound : TimeTrackingState()

    data class BookingData(
        val bookable: BookableEntity,
        val teamEntry: TeamEntry,
        val team: Team,
        val showQrScanMenu: Boolean,
        val teamLoading: Boolean
    ) : TimeTrackingState()
}
