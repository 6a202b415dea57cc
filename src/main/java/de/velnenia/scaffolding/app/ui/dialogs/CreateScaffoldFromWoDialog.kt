/*
 * Lets the user attach a scaffold to a working order as a new, an existing or a linked scaffold.
 * Constructing the class shows the choice at once. The existing and link options first open a
 * fullscreen scaffold picker, and all three options end in createScaffold. That coroutine uploads,
 * and only when a list number comes back does it store the downloaded scaffold, write the number
 * into wo, save wo and sync working orders.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import kotlinx.coroutines.launch
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.network.ScaffoldCreateType
import de.velnenia.scaffolding.app.network.createScaffoldFromWo
import de.velnenia.scaffolding.app.network.downloadSingleScaffoldItemAwait
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SelectScaffoldData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.selectedItemIndex
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog

open class CreateScaffoldFromWoDialog(val wo: WorkingOrderEntry, val act: FragmentActivity, callback: ((String) -> Unit)? = null) {
    init {
        // The list order fixes the indices matched below: 0 is new, 1 is existing and 2 is link.
        val options = listOf(getAppString(R.string.createScaffoldNew), getAppString(R.string.createScaffoldExisting), getAppString(R.string.createScaffoldLink))
        Dialog.show(act) {
            titleRes = R.string.createScaffold
            // Index 0 is preselected, so pressing OK without changing the choice creates a new
            // scaffold.
            choiceStyle = Dialog.ChoiceStyle.SingleChoice(options, 0)
            positiveAction = Dialog.ButtonAction.ok {
                it.dismiss()
                when (it.selectedItemIndex) {
                    0 -> createScaffold(callback, null, ScaffoldCreateType.NEW)
                    1 -> launchFullscreenDialog(act, DialogState.SelectScaffold(wo.ktr, wo.projectName)) {
                        // The picker result is cast to SelectScaffoldData, and its intnr is passed
                        // as the ktr argument of createScaffold.
                        val intnr = (it as SelectScaffoldData).intnr
                        createScaffold(callback, intnr, ScaffoldCreateType.EXISTING)
                    }
                    2 -> launchFullscreenDialog(act, DialogState.SelectScaffold(wo.ktr, wo.projectName)) {
                        val intnr = (it as SelectScaffoldData).intnr
                        createScaffold(callback, intnr, ScaffoldCreateType.LINK)
                    }
                }
            }
        }
    }

    // Uploads the new scaffold, stores it locally and links it to the working order.
    private fun createScaffold(callback: ((String) -> Unit)?, ktr: Long?, type: ScaffoldCreateType) {
        // The coroutine runs in the activity's lifecycle scope, so the work is cancelled if the
        // activity is destroyed.
        act.lifecycleScope.launch {
            val dialog = createProgressDialog(getAppString(R.string.uploadingChanges), act)
            // A null result means the upload failed, so nothing is stored and the failure snackbar
            // is shown.
            val scaffoldListNo = createScaffoldFromWo(wo, ktr, type)
            var scaffold: ScaffoldEntry? = null
            if (scaffoldListNo != null) {
                // If the download returns null, the safe call skips the local save, but the
                // working order is still updated and synced.
                scaffold = downloadSingleScaffoldItemAwait(wo.ktr, scaffoldListNo).apply {
                    this?.insertOrUpdateAwait()
                }
                wo.scaffoldListNo = scaffoldListNo
                wo.insertOrUpdateAwait()
                act.sync(SyncAdapter.SyncType.WorkingOrders)
            }
            // The progress dialog is closed on both outcomes, before the result message appears.
            dialog.dismiss()
            if (scaffoldListNo == null) {
                act.showSnackbar(R.string.failureUploadingChanges)
            } else {
                act.notifyChange(Contract.WorkingOrderUri)
                Toast.makeText(act, R.string.successUploadingChanges, Toast.LENGTH_SHORT).show()
                // If the scaffold could not be downloaded, the callback gets the error string
                // instead of an id.
                callback?.invoke(scaffold?.generateId() ?: getAppString(R.string.createScaffoldFromWoDialogError))
            }
        }
    }
}
