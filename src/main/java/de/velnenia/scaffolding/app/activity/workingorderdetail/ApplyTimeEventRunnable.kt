/*
 * Runnable that syncs PunchClockFragment's views to one time event entry: a missing entry, or one
 * not for the fragment's bookable, resets the clock and disables ending; otherwise the entry is
 * shown and ending enabled.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClockFragment

internal class ApplyTimeEventRunnable(
    private val fragment: PunchClockFragment,
    private val entry: TimeEventEntry?,
) : Runnable {
    override fun run() {
        // Returns with no changes when the fragment has no view, for example before its view is
        // created or after it is destroyed.
        if (fragment.view == null) return
        val timeEvent = entry
        if (timeEvent == null || !fragment.isEntryForBookable(timeEvent)) {
            fragment.resetPunchClockViews()
            fragment.disableEndLayout()

            if (fragment.extras.isStandaloneTravel) {
                fragment.disableWorkLayout()
            }
        } else {
            val state = timeEvent.stateEnum
            fragment.updateLayouts(timeEvent)
            fragment.enableEndLayout()

            // In standalone travel, work is enabled here only while the entry's state is Travel.
            if (fragment.extras.isStandaloneTravel && state == TimeEventState.Travel) {
                fragment.enableWorkLayout()
            }
        }
    }
}
