/*
 * Names the punch-clock event states and maps each to its server word, a UI time-event state, a
 * label string resource and a button icon. The mappings cover different subsets: Acquire and
 * MobilizeVehicle have no time event and no label, and only Work, Break, Travel and End have an
 * icon, so the other calls throw IllegalArgumentException. For example, CrewJoin gives "crewjoin"
 * as its server word but throws from toDrawableRes.
 */
package de.velnenia.scaffolding.app.database

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState

/**
 * State of a punch-clock event; [TimeTrackEvent.state] keeps its name.
 */
enum class TimeTrackEventState {
    Work,
    Break,
    Travel,
    End,
    CrewJoin,
    CrewLeave,
    Acquire,
    MobilizeVehicle;

    /** The server's word for the state: the lower-case name, "pause" for a break. */
    fun toServerString(): String = if (this == Break) "pause" else name.lowercase()

    /**
     * Acquire and MobilizeVehicle reach the else branch and throw, so callers must keep those two
     * states away from here.
     */
    fun toTimeEvent(): TimeEventState = when (this) {
        Work -> TimeEventState.Work
        Break -> TimeEventState.Break
        Travel -> TimeEventState.Travel
        End -> TimeEventState.End
        CrewJoin -> TimeEventState.CrewJoin
        CrewLeave -> TimeEventState.CrewLeave
        else -> throw IllegalArgumentException("No time event for $this")
    }

    /**
     * Same six states as toTimeEvent; Acquire and MobilizeVehicle throw.
     */
    @StringRes
    fun toPrettyStringRes(): Int = when (this) {
        Work -> R.string.workStatus
        Break -> R.string.pauseStatus
        Travel -> R.string.travelStatus
        End -> R.string.endStatus
        CrewJoin -> R.string.crewJoinStatus
        CrewLeave -> R.string.crewLeaveStatus
        else -> throw IllegalArgumentException("Not supported $this for localization")
    }

    /** The punch-clock button icon of the four booking states. */
    @DrawableRes
    fun toDrawableRes(): Int = when (this) {
        Work -> R.drawable.worker
        Break -> R.drawable.coffee
        Travel -> R.drawable.car
        End -> R.drawable.stop_circle_outline
        else -> throw IllegalArgumentException("No icon for $this")
    }
}
