/*
 * Ends time tracking for a bookable entity only after a chain of suspending dialog and team checks
 * has passed; a null result at a gating step stops the chain.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.ui.timetracking.pressedState
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClockFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

internal suspend fun endTrackingAfterChecks(fragment: PunchClockFragment, entity: BookableEntity): Unit {
    // A null result from the date dialogs skips everything below; the security advice that follows
    // runs, but its result does not gate the later steps.
    handleWorkingOrderDateNotTodayDialogs(entity, fragment)?.run {
        handleSecurityAdvice(entity, fragment)

        // A null team stops here, and tracking is not ended.
        val team = handleUnauthenticatedMembers(fragment, TimeTrackEventState.End)
        team?.run {
            team.resetMappedResources()

            // The End state, an empty list and the team's members go to pressedState.
            pressedState(
                fragment.extras.isStandaloneTravel,
                TimeTrackEventState.End,
                emptyList(),
                team.getMembers(),
                null,
                null,
                entity,
                fragment.requireActivity()
            )
        }
    }
}
