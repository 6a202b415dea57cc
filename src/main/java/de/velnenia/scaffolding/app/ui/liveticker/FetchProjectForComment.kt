/*
 * Finds the project that a live ticker entry points to. It looks in the local Realm first and
 * downloads the project only when no stored copy exists. During a download, a progress dialog is
 * shown over the adapter's activity and dismissed when the download returns. The result is then
 * either saved to the same Realm, or a not-found toast is shown and null is returned.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import android.widget.Toast

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.network.projects.downloadSingleProjectAwait
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog

import io.realm.Realm

internal suspend fun fetchProjectForComment(entry: LiveTickerEntry, adapter: LiveTickerAdapter): ProjectEntry? {
    Realm.getDefaultInstance().use { realm ->
        val projectFromRealm = ProjectEntry.fetchByIdAwait(entry.relatedProject, realm)
        // A stored project returns at once, with no dialog and no network call.
        if (projectFromRealm != null) {
            return projectFromRealm
        } else {
            val loadingDialog = createProgressDialog(
                R.string.downloadingProject.getAppString(),
                adapter.act
            )
            val downloadedProject = downloadSingleProjectAwait(
                entry.relatedProject,
                entry.relatedProjectFiscalYear
            )
            loadingDialog.dismissSafe()
            return if (downloadedProject == null) {
                Toast.makeText(
                    adapter.act,
                    R.string.projectNotFound,
                    Toast.LENGTH_SHORT
                ).show()
                null
            } else {
                // This is saved through the Realm opened above, which closes only after this
                // return.
                downloadedProject.saveToDb(realm)
                downloadedProject
            }
        }
    }
}
