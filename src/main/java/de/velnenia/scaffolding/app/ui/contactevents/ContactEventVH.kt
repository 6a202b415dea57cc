/*
 * Renders one contact event as a list row and wires its interactions. bindItem fills the title,
 * address, linked-entity line, internal participant names and participant badge from a
 * ContactEventWrapper. It then attaches a tap that opens the event's detail screen and a long
 * press that offers edit and delete rows, each gated by a permission. Editing runs in a fullscreen
 * dialog and reports back through onEdit. The delete row only hands its dialog to onRemoved, while
 * deleteContactEventItem calls deleteContactEvent in a coroutine and reports success through
 * onDeleted.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.deleteContactEvent
import de.velnenia.scaffolding.app.ui.dialogs.IconRow
import de.velnenia.scaffolding.app.ui.dialogs.showIconListDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SemanticFullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple

/**
 * Looks up the row's child views once, by the tags "1" to "7". Each lookup uses !!, so a layout
 * missing any of these tags makes construction throw NullPointerException.
 */
class ContactEventVH(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Kept as a property so the companion binders can attach click listeners to the whole row.
     */
    val view: View = view

    val title = view.findViewWithTag<TextView>("1")!!
    /**
     * text1 receives the address, and text2 the linked project, quotation request or customer
     * line.
     */
    val text1 = view.findViewWithTag<TextView>("2")!!
    val text2 = view.findViewWithTag<TextView>("3")!!

    private val internalParticipantsText = view.findViewWithTag<TextView>("4")!!
    /**
     * Only showColorIndicator shows it; bindItem never changes its visibility.
     */
    private val colorIndicator = view.findViewWithTag<View>("5")!!
    private val participantsBadge = view.findViewWithTag<View>("6")!!
    private val participantsCount = view.findViewWithTag<TextView>("7")!!

    // =========================================================================
    // BINDING
    // =========================================================================

    fun bindItem(item: ContactEventWrapper, act: Activity, onEdit: () -> Unit, onRemoved: (DialogInterface) -> Unit) {
        bindTitle(this, item)

        bindAddress(this, item)
        bindLinkedEntity(item, this)

        bindParticipants(item,this)
        bindParticipantCount(item, this)

        bindOnClickListener(this, act, item)
        // setOnLongClickListener replaces any earlier listener, so a recycled holder keeps only
        // the current item's actions.
        bindOnLongClickListener(this, item, act, onEdit, onRemoved)

    }

    fun showColorIndicator() {
        colorIndicator.show()
    }

    companion object {

        private fun bindTitle(vh: ContactEventVH, item: ContactEventWrapper) = vh.let {
            // Id and occasion description are combined by joinStringParts, using " - " as the
            // separator.
            val title = joinStringParts(listOf(item.entry.id.toString(), item.entry.occasionDescription), " - ")

            it.title.text = title
        }


        private fun bindParticipants(item: ContactEventWrapper, vh: ContactEventVH) {
            val internalNames = item.internalParticipants.map { part -> part.lastName }
            // Only last names are shown. For example, participants Meyer and Roth give "Meyer,
            // Roth"; an empty list gives the noInternalParticipants text.
            vh.internalParticipantsText.text = if (internalNames.isEmpty())
                R.string.noInternalParticipants.s() else internalNames.joinToString(", ")

        }

        private fun bindOnLongClickListener(vh: ContactEventVH, item: ContactEventWrapper, act: Activity, onEdit: () -> Unit, onRemoved: (DialogInterface) -> Unit)
        = vh.view.setOnLongClickListener {
            // Built directly rather than through joinStringParts, so id 12 with "Site visit" gives
            // "12 Site visit".
            val descriptor = "${item.entry.id} ${item.entry.occasionDescription}"
            // listOfNotNull drops the rows for missing permissions and keeps edit before delete.
            // Without either permission the list passed is empty.
            showIconListDialog(descriptor, listOfNotNull(
                    getEditRow(act, item, onEdit), getDeleteRow(onRemoved)), act)
            // Returning true marks the long press as consumed, so it is not handled further as a
            // click.
            true
        }


        private fun getDeleteRow(onRemoved: (DialogInterface) -> Unit): IconRow? {
            return if (can(Permission.adm_contact_event_delete))
                // Unlike the edit row, this does not dismiss the chooser. It passes the dialog to
                // onRemoved, which decides when to close it; deleteContactEventItem dismisses it
                // first.
                IconRow(R.drawable.delete, R.string.delete.s(), R.color.accent) {
                    onRemoved(it)
                }
            else
                null
        }


        private fun getEditRow(act: Activity, item: ContactEventWrapper, onEdit: () -> Unit): IconRow? {
        return if (can(Permission.adm_contact_event_edit)) {
            IconRow(R.drawable.pencil, R.string.edit.s(), R.color.accent) {
                // Closes the chooser before the edit dialog opens.
                it.dismiss()
                // The result is cast to SemanticFullscreenDialogData, so any other type throws
                // ClassCastException. onEdit runs only for SemanticResult.Success, not for any
                // other result.
                launchFullscreenDialog(act, DialogState.EditContactEvent(item.entry.id)) { data ->
                    if ((data as SemanticFullscreenDialogData).result == SemanticResult.Success)
                        onEdit()
                    }
                }
            }
            else
                null
        }


        private fun bindAddress(vh: ContactEventVH, item: ContactEventWrapper)
                = vh.let {

            // isBlank also treats a whitespace-only address as missing.
            it.text1.text = if (item.entry.address.isBlank())
                R.string.noAddress.s()
            else
                item.entry.address
        }



        private fun bindParticipantCount(item: ContactEventWrapper, vh: ContactEventVH) {
            // Counts internal participants only; external participants never affect the badge.
            val totalCount = item.internalParticipants.size

            // A count of 0 hides the badge, while 3 shows it with the text "3".
            if (totalCount == 0) {
                vh.participantsBadge.hide()
            } else {
                vh.participantsBadge.show()
                vh.participantsCount.text = totalCount.toString()
            }
        }

        private fun bindLinkedEntity(item: ContactEventWrapper, vh: ContactEventVH) =
                with(item) {
                    // The first non-null link wins, in the order project, quotation request,
                    // customer. An event with both a project and a customer therefore shows only
                    // the project.
                    when {
                        project != null -> vh.bindProject(project)
                        quotationRequest != null -> vh.bindQuotationRequest(quotationRequest)
                        customer != null -> vh.bindCustomer(customer)
                        else -> vh.bindNoLinkedEntity()
                    }
                }

        private fun ContactEventVH.bindQuotationRequest(qr: QuotationRequestEntry)
                = with(text2) {
            // Shows the label, a space, then id and objectDescription joined by ": " through
            // joinStringParts.
            val stringValue = joinStringParts(listOf(qr.id.toString(), qr.objectDescription), ": ")
            text = R.string.quotationRequest.s() + " " + stringValue
        }


        /**
         * Passes only the entry id to the detail state.
         */
        private fun bindOnClickListener(vh: ContactEventVH, act: Activity, wrapper: ContactEventWrapper)
                = vh.view.makeClickableWithRipple {  act.startAs(ActivityState.ContactEventDetailState(wrapper.entry.id))  }


            private fun ContactEventVH.bindCustomer(cust: CustomerEntry)
                = with(text2) {
                    // Shows the label, a space, the customer's knr, ": ", then searchName.
                    text = R.string.customer.s() + " " + cust.knr + ": " + cust.searchName
                }

        private fun ContactEventVH.bindNoLinkedEntity()
                = with(text2) {
                    text = R.string.noLinkedEntity.s()
                }

        private fun ContactEventVH.bindProject(project: ProjectEntry)
                = with(text2) {
                    // For example, project id 7 named "Hall" gives the label followed by " 7:
                    // Hall".
                    text = R.string.project.s() + " " + project.id + ": " + project.name
        }



    fun deleteContactEventItem(act: AppCompatActivity, item: ContactEventWrapper, mDialog: DialogInterface, onDeleted: () -> Unit) {
        // Closes the long-press chooser before the progress dialog appears.
        mDialog.dismiss()
        val progDialog = createProgressDialog(R.string.deletingContactEvent.s(), act)
        // lifecycleScope ties the coroutine to the activity's lifecycle, so destroying the
        // activity cancels it.
        act.lifecycleScope.launch {
            val deleteSuccessful = deleteContactEvent(item.entry)
            // Dismissed before branching, so the progress dialog closes on both outcomes.
            progDialog.dismiss()

            when (deleteSuccessful) {
                true -> {
                    Toast.makeText(act, R.string.successDeletingContactEvent, Toast.LENGTH_SHORT).show()

                    // Runs only after a successful delete, after the toast; a failure shows a
                    // snackbar instead.
                    onDeleted()
                }
                false -> act.showSnackbar(R.string.errorDeletingContactEvent)
            }
        }
    }
}

}
