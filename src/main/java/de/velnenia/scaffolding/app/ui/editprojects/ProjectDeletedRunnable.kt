/*
 * Finishes a project deletion in a fixed order. It dismisses the progress dialog, shows the
 * success toast, and then closes the activity.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import android.app.Activity
import android.app.ProgressDialog
import android.widget.Toast
import de.velnenia.scaffolding.R

class ProjectDeletedRunnable(
	private val dialog: ProgressDialog,
	private val flag: Boolean,
	private val activity: Activity
) : Runnable {

	override fun run() {
		dialog.dismiss()
		val toast = Toast.makeText(activity, R.string.deleteProjectSuccess, Toast.LENGTH_SHORT)
		toast.show()
		activity.finish()
	}
}
