/*
 * Multi-choice selection callback that ignores both the dialog and the indices.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface

object MultiChoiceSelectionNoop : (DialogInterface, List<Int>) -> Unit {
    override fun invoke(dialog: DialogInterface, indices: List<Int>) {
    }
}
