package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.ui.timetracking.pressedState
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClockFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

/**
 * Action object for handling break button click.
 * 
 * @property fragment The parent PunchClockFragment
 * @property entity The bookable entity (working order)
 */
internal class BreakClickAction(
    private val fragment: PunchClockFragment,
    private val entity: BookableEntity
) {

    /**
     * Executes the break click action flow:
     * 1. Handle working order date not today dialogs
     * 2. Handle working time exceeded dialog
     * 3. Handle security advice
     * 4. Handle unauthenticated members
     * 5. Handle break confirmation dialog
     * 6. Start break after confirmation
     */
    suspend operator fun invoke() {
        // Break runs no preplanned team step, unlike work and travel.
        val dateNotTodayDialogResult = handleWorkingOrderDateNotTodayDialogs(entity, fragment)
        if (dateNotTodayDialogResult == null) return

        fragment.handleWorkingTimeExceededDialog()

        handleSecurityAdvice(entity, fragment)

        val team = handleUnauthenticatedMembers(fragment, TimeTrackEventState.Break)
        if (team == null) return

        // Confirmation comes last, after the team is resolved; null cancels the break.
        val breakConfirmationResult = handleBreakConfirmationDialog(fragment)
        if (breakConfirmationResult == null) return

        // Only the team members come from earlier steps; the list is empty and the two other
        // arguments are null.
        pressedState(fragment.extras.isStandaloneTravel, TimeTrackEventState.Break, emptyList(), team.getMembers(), null, null, entity, fragment.requireActivity())
    }
}
