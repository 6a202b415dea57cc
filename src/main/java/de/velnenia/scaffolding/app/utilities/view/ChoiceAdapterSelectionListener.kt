/*
 * Forwards the changed selection indices to the choice style's onChanged, together with the dialog
 * read from the delegated property at call time.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface
import kotlin.properties.ReadWriteProperty

class ChoiceAdapterSelectionListener(
    private val style: Dialog.ChoiceStyle,
    private val property: ReadWriteProperty<Any?, DialogInterface>
) : (List<Int>) -> Unit {
    override fun invoke(indices: List<Int>) = style.onChanged(property.getValue(null, ::property), indices)
}
