package de.velnenia.scaffolding.app.ui.dialogs

/**
 * What the user may do in the team info dialog: editing the team needs time tracking and being
 * its leader.
 */
internal data class DialogPermissions(
    val isTimeTrackingEnabled: Boolean,
    val isTeamLeader: Boolean,
    val isTerminateTeamEnabled: Boolean
) {
    val canEdit: Boolean get() = isTimeTrackingEnabled && isTeamLeader
}
