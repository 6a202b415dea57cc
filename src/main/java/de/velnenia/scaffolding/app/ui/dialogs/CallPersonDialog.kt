/*
 * Calls a contact, and asks which number to use only when both a phone and a mobile number are
 * given.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.call

class CallPersonDialog(val phone: String, val mobile: String, val ctx: Context) {

    init {
        // If phone is empty, the mobile number is called without a dialog, even when it is empty
        // too. The choice dialog appears only when both strings are non-empty.
        if (phone.isEmpty()) {
            ctx.call(mobile)
        } else if (mobile.isEmpty()) {
            ctx.call(phone)
        } else {
            MaterialDialog.Builder(ctx)
                .title(R.string.callCustomer)
                .content(ctx.getString(R.string.chooseNumber, phone, mobile))
                .positiveText(R.string.callPhone)
                .negativeText(R.string.callMobile)
                .onPositive() { p, f -> callPhone(ctx, this, p, f) }
                .onNegative() { p, f -> callMobile(ctx, this, p, f) }
                .show()
        }
    }

    companion object {

        /**
         * The positive button dials person.phone and the negative button dials person.mobile.
         */
        private fun callPhone(context: Context, person: CallPersonDialog, materialDialog: MaterialDialog, dialogAction: DialogAction) {
            context.call(person.phone)
        }

        private fun callMobile(context: Context, person: CallPersonDialog, materialDialog: MaterialDialog, dialogAction: DialogAction) {
            context.call(person.mobile)
        }
    }


}
