package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.SelectDriverDialog
import de.velnenia.scaffolding.app.ui.timetracking.FullSizeTimeTrackingActivity
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClockFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

/**
 * Action object for handling travel button click.
 * 
 * @property entity The bookable entity (working order)
 * @property fragment The parent PunchClockFragment
 */
internal class TravelClickAction(
    private val entity: BookableEntity,
    private val fragment: PunchClockFragment,
) {

    /**
     * Executes the travel click action flow:
     * 1. Handle working order date not today dialogs
     * 2. Check drive permission
     * 3. Handle working time exceeded dialog
     * 4. Handle preplanned team
     * 5. Handle security advice
     * 6. Handle unauthenticated members
     * 7. Check advanced time tracking mode OR handle resource scan auth and show driver selection
     */
    suspend operator fun invoke() {
        val state = FullSizeTimeTrackingActivity.State.Travel

        val dateNotTodayDialogResult = handleWorkingOrderDateNotTodayDialogs(entity, fragment)
        // A null from any step means the flow was stopped, and nothing is started.
        if (dateNotTodayDialogResult == null) return

        // Only travel checks drive permission; work and break skip this step.
        val drivePermissionResult = fragment.checkDrivePermission()
        if (drivePermissionResult == null) return

        // Its result is never checked, so this dialog cannot end the flow.
        fragment.handleWorkingTimeExceededDialog()

        val preplannedTeamResult = handlePreplannedTeam(entity, fragment, state)
        if (preplannedTeamResult == null) return

        handleSecurityAdvice(entity, fragment)

        val team = handleUnauthenticatedMembers(fragment, TimeTrackEventState.Travel)
        if (team == null) return

        // The full-size screen needs both advanced mode and the member-adding permission;
        // otherwise the driver is chosen here.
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
            // Scan auth runs on the team that passed the unauthenticated members step, before
            // driver selection.
            handleForceResourceScanAuth(fragment, team)
            val preselectedResources = SelectDriverDialog.show(team, fragment.requireActivity())
            // A null selection ends the flow without starting travel.
            if (preselectedResources != null) {
                fragment.startDriveAfterDriverSelection(entity, team, preselectedResources)
            }
        }
    }
}
