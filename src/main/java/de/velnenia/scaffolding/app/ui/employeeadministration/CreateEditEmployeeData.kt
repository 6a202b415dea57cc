/*
 * Carries the employee being created or edited, or null, plus a flag for the invite dialog, as
 * fullscreen dialog data.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData

data class CreateEditEmployeeData(
    val employee: EmployeeEntry?,
    /**
     * Steuert den Einladungsdialog
     */
    val showInviteDialog: Boolean = false
) : FullscreenDialogData
