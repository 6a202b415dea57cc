/*
 * Runs when the delete-project dialog is confirmed and passes the activity to
 * EditProjectUI.deleteProjectConfirmed; the dialog argument is not read.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.app.god.MainActivity

class DeleteProjectConfirmHandler(
	private val activity: MainActivity,
	private val ui: EditProjectUI
) : (MaterialDialog) -> Unit {

	override fun invoke(dialog: MaterialDialog) {
		onDeleteConfirmed(dialog)
	}

	private fun onDeleteConfirmed(dialog: MaterialDialog) {
		ui.deleteProjectConfirmed(activity)
	}
}
