/*
 * Dialog callback that accepts a dialog and performs no action.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface

object ChoiceStyleNoop : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
