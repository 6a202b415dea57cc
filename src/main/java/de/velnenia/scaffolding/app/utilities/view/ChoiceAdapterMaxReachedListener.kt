/*
 * Listener that reads the current dialog from the delegated property on each call and reports to
 * the choice style that the selection limit was reached.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface
import kotlin.properties.ReadWriteProperty

class ChoiceAdapterMaxReachedListener(
    private val style: Dialog.ChoiceStyle,
    private val property: ReadWriteProperty<Any?, DialogInterface>
) : () -> Unit {
    override fun invoke() = style.onMaxSelectionsReached(property.getValue(null, ::property))
}
