/*
 * Dialog callback that accepts a dialog and performs no action on it.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface

object ButtonActionNoop1 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
