/*
 * Single-choice callback that ignores the dialog and the chosen index.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface

object SingleChoiceItemNoop : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, index: Int) {
    }
}
