/*
 * Shows a fullscreen dialog for editing one stored quotation request. createView builds the shared
 * form, then updateView loads the request, its customer and two employee names from Realm on a
 * background thread and fills the form on the UI thread. The request field is assigned during that
 * background load, and the done click reads it. The done item checks required fields, uploads the
 * edits, stores the returned entry locally and closes the dialog with a success result.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import android.view.View
import android.widget.Toast

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.network.editQuotationRequest
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SemanticFullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdate
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import io.realm.Realm

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.uiThread

/**
 * The non-null assertion throws if no entry has the dialog's id.
 */
private fun loadRequest(realm: Realm, ui: EditQuotationRequestUi): QuotationRequestEntry =
	realm.where(QuotationRequestEntry::class.java).equalTo("id", ui.id).firstOrNull(realm)!!

/**
 * Returns the customer number paired with that customer's search name. Returns null when knr is
 * null or no customer matches. The query compares against the number converted to Int, so 1042L
 * matches knr 1042.
 */
private fun loadCustomerPair(realm: Realm, knr: Long?): Pair<Long, String>? {
	return knr?.let { customerNo ->
		realm.where(CustomerEntry::class.java).equalTo("knr", customerNo.toInt()).firstOrNull(realm)
			?.let { customerNo to it.searchName }
	}
}

/**
 * Returns null without any lookup when pnr is null.
 */
private fun fetchEmployeeName(realm: Realm, pnr: Long?) = pnr?.let { EmployeeEntry.fetchNameSafe(it, realm) }

private fun createDoneItem(ui: EditQuotationRequestUi, activity: FullscreenDialogActivity): RegularToolbarItem {
	val click = {
		if (ui.views.hasRequiredFields()) {
			val dialog = createProgressDialog(getAppString(R.string.uploadingChanges), activity)
			
			// The current user's name, keyed by Prefs.pnr, comes from a separate Realm instance
			// that use closes once the lookup returns.
			ui.asyn {
				val name = Realm.getDefaultInstance().use {
					EmployeeEntry.fetchNameSafe(Prefs.pnr, it)
				}

				// A null result counts as a failed upload. A non-null result is saved locally
				// before any feedback is shown.
				val quotationRequest = editQuotationRequest(ui.request, ui.views, name)
				quotationRequest?.let { it.insertOrUpdate() }
					
				// The progress dialog is dismissed on both outcomes. A failure keeps the screen open
				// with the user's edits; a success closes it, with the result passed back.
				uiThread {
					dialog.dismiss()

					if (null == quotationRequest) {
						activity.showSnackbar(R.string.errorEditingQuotationRequest)
					} else {
						Toast.makeText(activity, R.string.successEditingQuotationRequest, Toast.LENGTH_SHORT)
							.show()

						ui.fullAct.done(SemanticFullscreenDialogData(SemanticResult.Success))
					}
				}
			}
		} else {
			// When validation fails, nothing is uploaded and the dialog stays open.
			activity.showSnackbar(R.string.fillRequiredForms)
		}
	}

	return RegularToolbarItem(R.string.done, R.drawable.check, click = click)
}

class EditQuotationRequestUi(state: DialogState.EditQuotationRequest) : UI() {
	val id = state.requestId
	
	/**
	 * Assigned in createView, and used later by the done click to close the dialog.
	 */
	lateinit var fullAct: FullscreenDialogActivity
	lateinit var request: QuotationRequestEntry
	
	lateinit var views: CreateEditQuotationRequestViews
	
	override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
		fullAct = ui.owner
		
		ui.setToolbarTitle(R.string.editQuotationRequest)

		views = ui.createViews(false)
		
		// This must run after views is assigned, because its UI-thread step writes into views.
		updateView()
		
		return views.root
	}
	
	override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(createDoneItem(this, act))
	
	private fun updateView() {
		asyn {
			Realm.getDefaultInstance().use { realm ->
				request = loadRequest(realm, this@EditQuotationRequestUi)
				
				val customerPair = loadCustomerPair(realm, request.customerNo)
				val technicalContactName = fetchEmployeeName(realm, request.technicalContactKey)
				val responsibleEmployeeName = fetchEmployeeName(realm, request.responsibleEmployeeNo)
				
				uiThread {
					views.updateWithQuotationRequest(request, customerPair, responsibleEmployeeName, technicalContactName)
				}
			}
		}
	}
	
}
