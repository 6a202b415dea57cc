/*
 * Shows a fullscreen dialog for editing one stored contact event and uploading the change. The
 * entry whose id comes from the dialog state is read from Realm in a background task and wrapped,
 * then shown in the shared create/edit views on the UI thread. The toolbar's done item checks
 * those views and sends the edited event through editContactEvent in the background. It then
 * closes the dialog with a success result or shows an error snackbar, and toolbar search queries
 * go straight to the views.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.view.View
import android.widget.Toast

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.network.editContactEvent
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SemanticFullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import io.realm.Realm

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.uiThread

class EditContactEventUi(state: DialogState.EditContactEvent) : UI() {
	val id = state.id
	/**
	 * Assigned in createView and read by updateUi, the done click and onSearched, so createView
	 * must run before any of them.
	 */
	private lateinit var views: CreateEditContactEventViews
	/**
	 * Set only when the background load in updateUi finishes; the done item's upload reads its
	 * entry, so that load must have completed first.
	 */
	private lateinit var wrappedEvent: ContactEventWrapper
	
	override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
		views = ui.createViews { updateUi(ui) }
		ui.setToolbarTitle(R.string.editContactEvent)
		return views.root
	}

	private fun EditContactEventUi.createDoneItem(ui: EditContactEventUi, activity: FullscreenDialogActivity) =
			RegularToolbarItem(
					textResId = R.string.done,
					iconResId = R.drawable.check,
					click = {
						if (ui.views.hasRequiredFields() && ui.views.isValidDateRange()) {
							val progressDialog = createProgressDialog(getAppString(R.string.uploadingChanges), activity)
							ui.asyn {
								// Builds the server-side object from the current view fields and
								// the loaded entry, off the UI thread together with the upload.
								val contactEventServer = ui.views.updateContactEvent(ui.wrappedEvent.entry)
								val success = editContactEvent(contactEventServer)
								uiThread {
									progressDialog.dismiss()
									if (success) {
										Toast.makeText(activity, R.string.successEditingContactEvent, Toast.LENGTH_SHORT).show()
										ui.act.done(SemanticFullscreenDialogData(SemanticResult.Success))
									}
									else
										activity.showSnackbar(R.string.errorEditingContactEvent)
								}
							}
						}
						else if (!ui.views.hasRequiredFields())
							activity.showSnackbar(R.string.fillRequiredForms)
						else
							activity.showSnackbar(R.string.endTimeIsForAppointmentBegin)
					}
			)

	private fun updateUi(context: AnkoContext<FullscreenDialogActivity>) {
		asyn {
			// Opens the default Realm only for this query and closes it again through use; the !!
			// throws if no ContactEventEntry has this id.
			this@EditContactEventUi.wrappedEvent = Realm.getDefaultInstance().use { realm ->
				realm.where(ContactEventEntry::class.java).equalTo("id", id).firstOrNull(realm)!!.toWrappedEvent(realm)
			}
			uiThread {
				// For id 42 with occasion description "Fair visit" the subtitle reads "42 Fair
				// visit".
				context.setToolbarSubtitle("$id ${wrappedEvent.entry.occasionDescription}")
				views.updateWithContactEvent(wrappedEvent)
			}
		}
	}

	override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(createDoneItem(this, act), SearchToolbarItem())

	override fun onSearched(query: String) {
		views.onSearched(query)
	}
}
