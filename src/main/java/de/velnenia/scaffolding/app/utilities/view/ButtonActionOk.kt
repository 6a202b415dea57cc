/*
 * Dialog button handler whose only action is dismissing the dialog passed in.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface

object ButtonActionOk : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
