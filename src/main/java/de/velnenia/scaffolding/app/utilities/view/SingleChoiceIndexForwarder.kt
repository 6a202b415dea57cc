/*
 * Adapts a list-based selection callback to a single index by forwarding only the first index; an
 * empty list makes first() throw.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface

class SingleChoiceIndexForwarder(
    private val onChanged: (DialogInterface, Int) -> Unit
) : (DialogInterface, List<Int>) -> Unit {
    override fun invoke(dialog: DialogInterface, indices: List<Int>) =
        onChanged(dialog, indices.first())
}
