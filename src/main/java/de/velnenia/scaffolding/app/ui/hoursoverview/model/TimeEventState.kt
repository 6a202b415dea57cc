package de.velnenia.scaffolding.app.ui.hoursoverview.model

import de.velnenia.scaffolding.app.database.TimeTrackEventState

/**
 * State of an hours entry ([TimeEventEntry.state] keeps its name); Checked marks an approved entry.
 */
enum class TimeEventState {
    Work,
    Break,
    Travel,
    End,
    Checked,
    CrewJoin,
    CrewLeave;

    /** True for the state that closes a booking. */
    fun isEndOfBooking(): Boolean = this == End

    fun toTimeTrackEventState(): TimeTrackEventState = when (this) {
        Work -> TimeTrackEventState.Work
        Break -> TimeTrackEventState.Break
        Travel -> TimeTrackEventState.Travel
        End -> TimeTrackEventState.End
        CrewJoin -> TimeTrackEventState.CrewJoin
        CrewLeave -> TimeTrackEventState.CrewLeave
        Checked -> throw IllegalArgumentException("No punch-clock state for $this")
    }
}
