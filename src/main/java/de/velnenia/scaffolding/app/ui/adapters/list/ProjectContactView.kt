/*
 * Binds a project contact to a text-and-icon row and makes the row offer call options. The row
 * shows the name, with the role in parentheses when one is set, and lists the phone and cell
 * numbers. It hides the text and icon when both numbers are blank. A tap shows a snackbar when
 * neither number is set and otherwise opens a dialog from buildDialogRows, so the dialog always
 * has at least one row.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.annotation.SuppressLint
import android.app.Activity

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.database.ProjectContact
import de.velnenia.scaffolding.app.ui.dialogs.IconRow
import de.velnenia.scaffolding.app.ui.dialogs.showIconListDialog
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.call
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.RowTextIconBinding

object ProjectContactView {

    @SuppressLint("SetTextI18n")
    fun bind(binding: RowTextIconBinding, contact: ProjectContact, act: Activity) {
        val contactPerson = contact.contactPerson
        val role = contact.role

        // The blank check runs at tap time against the contact captured here, not against whatever
        // the row shows later.
        binding.root.makeClickableWithRipple {
            if (contactPerson.phone.isBlank() && contactPerson.cell.isBlank()) {
                act.showSnackbar(R.string.noInteractiveContactData, arrayOf(contactPerson.combinedName))
            } else {
                showContactDialog(contactPerson, act)
            }
        }

        val title = if (role.isNullOrBlank()) "" else "($role)"
        binding.subject.text = "${contactPerson.combinedName} $title"

        // Example: phone "123" with a blank cell gives "123\n", which is not blank and trims to
        // "123". With both blank only the newline remains, which isBlank treats as empty.
        val phones = "${contactPerson.phone}\n${contactPerson.cell}"
        binding.image.setImageResource(R.drawable.phone)

        if (phones.isBlank()) {
            binding.body.hide()
            binding.imageContainer.hide()
        } else {
            binding.body.text = phones.trim()
            binding.body.show()
            binding.imageContainer.show()
        }
    }

    /**
     * Adds one row per non-blank number, phone first and then cell; each row dismisses the dialog
     * before placing the call.
     */
    private fun buildDialogRows(contactPerson: ContactPersonEntry, activity: Activity): List<IconRow> = buildList {
        if (contactPerson.phone.isNotBlank()) {
            add(IconRow(
                iconRes = R.drawable.phone,
                text = getFormattedString(R.string.callNumber, contactPerson.phone),
                iconTint = R.color.secondaryText,
            ) { d ->
                d.dismiss()
                activity.call(contactPerson.phone)
            })
        }
        if (contactPerson.cell.isNotBlank()) {
            add(IconRow(
                iconRes = R.drawable.phone,
                text = getFormattedString(R.string.callNumber, contactPerson.cell),
                iconTint = R.color.secondaryText,
            ) { d ->
                d.dismiss()
                activity.call(contactPerson.cell)
            })
        }
    }

    private fun showContactDialog(entry: ContactPersonEntry, activity: Activity) {
        showIconListDialog(
            title = entry.combinedName,
            rows = buildDialogRows(entry, activity),
            ctx = activity,
        )
    }
}
