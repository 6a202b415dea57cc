/*
 * Builds the fullscreen dialog that creates a quotation request. createView sets the title, builds
 * the views and, when a customer number was given, loads that customer from Realm in the
 * background to prefill the form on the UI thread. The single done item checks the required
 * fields, then uploads the request with the current employee's name. On success it stores the
 * result locally and closes the dialog with the new id. views and fullAct are set only in
 * createView, so the done action depends on it having run.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import android.view.View
import android.widget.Toast
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.network.uploadQuotationRequest
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdate
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import io.realm.Realm
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.uiThread

class CreateQuotationRequestUi(state: DialogState.CreateQuotationRequest) : UI() {
    /**
     * -1 marks that no customer was passed; prefillUi then loads nothing.
     */
    val customerNo = state.customerNo ?: -1
    private lateinit var views: CreateEditQuotationRequestViews
    private lateinit var fullAct: FullscreenDialogActivity

    private fun prefillUi() {
        if (customerNo != -1) asyn {
            // The `!!` throws if no customer with this number is stored.
            val customer = Realm.getDefaultInstance().use { realm ->
                CustomerEntry.fetchByKnr(customerNo.toLong(), realm)
            }!!
            uiThread { views.prefillWithCustomer(customer) }
        }
    }

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
        fullAct = ui.owner
        ui.setToolbarTitle(R.string.createQuotationRequest)
        views = ui.createViews()
        // Prefilling must come after createViews, because the background task writes into views.
        prefillUi()
        return views.root
    }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(
        createDoneItem(this, act)
    )

    private fun createDoneItem(ui: CreateQuotationRequestUi, activity: FullscreenDialogActivity) = ui.run {
        RegularToolbarItem(R.string.done, R.drawable.check) {
            if (views.hasRequiredFields()) {
                val dialog = createProgressDialog(R.string.uploadingChanges.s(), activity)
                asyn {
                    // The employee name is read in a short-lived Realm on the background thread,
                    // before the upload.
                    val name = Realm.getDefaultInstance().use { EmployeeEntry.fetchNameSafe(Prefs.pnr, it) }
                    val result = uploadQuotationRequest(views, name)
                    // A null result means the upload failed, so only a returned request is written
                    // to the local database.
                    if (result != null) result.insertOrUpdate()
                    uiThread {
                        dialog.dismiss()
                        // Only a success calls done and closes the dialog; after a failed upload
                        // it stays open with the user's input.
                        if (result != null) {
                            Toast.makeText(activity, R.string.successCreatingQuotationRequest, Toast.LENGTH_SHORT).show()
                            // The new id is converted to Long and wrapped as a success, which is
                            // how the caller receives it.
                            fullAct.done(CreatedQuotationRequestData(ApiResponse.success(result.id.toLong())))
                        } else {
                            activity.showSnackbar(R.string.errorCreatingQuotationRequest)
                        }
                    }
                }
            } else {
                // Nothing is uploaded while required fields are missing.
                activity.showSnackbar(R.string.fillRequiredForms)
            }
        }
    }
}
