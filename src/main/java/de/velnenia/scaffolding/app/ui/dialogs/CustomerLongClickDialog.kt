package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.utilities.extensions.call
import de.velnenia.scaffolding.app.utilities.getFileDownloadDirectoryForSharing
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.shareVcard
import java.io.File

/**
 * The actions of a long press on a customer, supplier or address in the list: edit it (with the
 * permission), call it (with a phone number) and share it as vCard. [onDone] runs after an action.
 */
class CustomerLongClickDialog(customer: CustomerEntry, act: Activity, onDone: () -> Unit) {

    init {
        val rows = mutableListOf<IconRow>()
        if (can(Permission.adm_cust_edit)) {
            rows.add(IconRow(R.drawable.pencil, act.getString(R.string.editCustomer), R.color.secondaryText) { dialog ->
                dialog.dismiss()
                // type is stored as the ordinal of CustomerType.
                act.startAs(ActivityState.EditCustomerState(customer.knr, CustomerType.values()[customer.type]))
                onDone()
            })
        }
        customer.phone.orNullIfBlank()?.let { phone ->
            rows.add(IconRow(R.drawable.phone, act.getString(R.string.callCustomer), R.color.secondaryText) { dialog ->
                dialog.dismiss()
                act.call(phone)
                onDone()
            })
        }
        rows.add(IconRow(R.drawable.share_variant, act.getString(R.string.shareVCard), R.color.secondaryText) { dialog ->
            dialog.dismiss()
            val file = File(act.getFileDownloadDirectoryForSharing(), "contactPerson.vcard")
            file.writeText(customer.toVCardString())
            act.shareVcard(file)
            onDone()
        })
        showIconListDialog(customer.searchName.orNullIfBlank() ?: customer.displayName, rows, act)
    }
}
