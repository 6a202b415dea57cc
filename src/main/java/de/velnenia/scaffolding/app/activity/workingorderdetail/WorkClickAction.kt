package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.timetracking.FullSizeTimeTrackingActivity
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClockFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

/**
 * Action object for handling work button click.
 * 
 * @property state The time tracking state to start
 * @property entity The bookable entity (working order)
 * @property fragment The parent PunchClockFragment
 */
internal class WorkClickAction(
    private val state: FullSizeTimeTrackingActivity.State,
    private val entity: BookableEntity,
    private val fragment: PunchClockFragment,
) {

    /**
     * Executes the work click action flow:
     * 1. Handle working order date not today dialogs
     * 2. Handle working time exceeded dialog
     * 3. Handle preplanned team
     * 4. Handle security advice
     * 5. Handle unauthenticated members
     * 6. Check advanced time tracking mode OR handle task selection and start work
     */
    suspend operator fun invoke() {
        val dateNotTodayDialogResult = handleWorkingOrderDateNotTodayDialogs(entity, fragment)
        // A null from any checked step ends the flow without starting work.
        if (dateNotTodayDialogResult == null) return

        // Its result is never checked, so this dialog cannot end the flow.
        fragment.handleWorkingTimeExceededDialog()

        val preplannedTeamResult = handlePreplannedTeam(entity, fragment, state)
        if (preplannedTeamResult == null) return

        handleSecurityAdvice(entity, fragment)

        val team = handleUnauthenticatedMembers(fragment, TimeTrackEventState.Work)
        if (team == null) return

        // With advanced mode and the member-adding permission, the full-size screen takes over
        // instead of starting work here.
        if (Prefs.advancedTimeTrackingMode && can(Permission.hours_add_member)) {
            FullSizeTimeTrackingActivity.start(
                state,
                entity.ktr,
                entity.aanr,
                entity.projectYear(),
                fragment.extras.isStandaloneTravel,
                fragment.requireActivity()
            )
        } else {
            // startWork is reached whatever handleTaskSelection returns.
            val task = handleTaskSelection(entity, fragment)

            fragment.startWork(entity, team, task)
        }
    }
}
