/*
 * Passes the input text unchanged to a text input style, together with the dialog read from the
 * delegated property; any other style makes the cast throw.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface
import kotlin.properties.ReadWriteProperty

class TextInputListener(
    private val style: Dialog.InputStyle,
    private val property: ReadWriteProperty<Any?, DialogInterface>
) : (String) -> Unit {
    override fun invoke(text: String) =
        (style as Dialog.InputStyle.Text).onChanged(text, property.getValue(null, ::property))
}
