/*
 * Finds the working order that a live ticker entry points to. It reads Realm first and falls back
 * to the adapter's working order repository. The Realm key joins the project and working order ids
 * with a hyphen, so project 12 and order 3 give "12-3". A progress dialog is shown while the
 * repository call runs, and a null result shows a toast before null is returned.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import android.widget.Toast

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog

import io.realm.Realm

internal suspend fun fetchWorkingOrderForComment(entry: LiveTickerEntry, adapter: LiveTickerAdapter): WorkingOrderEntry? {
    Realm.getDefaultInstance().use { realm ->
        val workingOrderFromRealm =
            WorkingOrderEntry.fetchByIdAwait(
                "${entry.relatedProject}-${entry.relatedWorkingOrder}",
                realm
            )
        return if (workingOrderFromRealm != null) workingOrderFromRealm else {
            val loadingDialog = createProgressDialog(
                R.string.downloadingWorkingOrders.getAppString(),
                adapter.act
            )
            val downloadedWorkingOrder = adapter.woRepo.syncById(
                entry.relatedProject, entry.relatedWorkingOrder
            )
            loadingDialog.dismissSafe()
            // Unlike the project lookup, nothing is saved here, and the repository result is
            // returned as it is.
            if (downloadedWorkingOrder == null) Toast.makeText(
                adapter.act,
                R.string.workingOrderDoesNotExist,
                Toast.LENGTH_SHORT
            ).show()
            downloadedWorkingOrder
        }
    }
}
