/*
 * Saves an edited project. It builds the project from the form and sends it to the server on the
 * IO dispatcher. Only when both the response and the result succeed does it store the project in
 * the default Realm on the main thread and force a project sync. In every case it then dismisses
 * the dialog, shows a toast and finishes the activity.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import android.app.Activity
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.projects.editProject
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.sync
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveEditedProject(
	ui: EditProjectUI, activity: MainActivity, dialog: MaterialDialog
) {
	val project = ui.collectProject(activity)
	val (response, result) = withContext(Dispatchers.IO) {
		editProject(project, ui.partners)
	}

	if (response.isSuccessful && result is Result.Success) {

		project.customerName = project.kname

		// An empty partner list keeps the project's existing partners instead of replacing them
		// with an empty list.
		if (ui.partners.isNotEmpty()) {
			project.partners = ui.partners.toRealmList()
		}

		withContext(Dispatchers.Main) {
			Realm.getDefaultInstance().use {
				project.saveToDb(it)
			}
		}

		activity.sync(SyncAdapter.SyncType.ForcedProjects)
	}

	// RESULT_OK is set only on success, so the caller can tell a saved edit from a failed one.
	val message = if (result is Result.Success && response.isSuccessful) {
		activity.setResult(Activity.RESULT_OK)
		getAppString(R.string.editProjectSuccess)
	} else {
		result.errorMessage()
	}

	dialog.dismiss()
	Toast.makeText(activity, message, Toast.LENGTH_SHORT)
			.show()

	activity.finish()

}
