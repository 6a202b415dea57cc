/*
 * Turns raw input text into a number and hands it to the numeric input style's onChanged, together
 * with the dialog read from the delegated property. The style must be InputStyle.Number, or the
 * cast throws.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface
import kotlin.properties.ReadWriteProperty

class NumberInputListener(
    private val style: Dialog.InputStyle,
    private val property: ReadWriteProperty<Any?, DialogInterface>
) : (String) -> Unit {
    // Parses the input as the same number type as the style's current number
    override fun invoke(text: String) = (style as Dialog.InputStyle.Number<*>).run {
        when (number) {
            is Double -> onChanged(text.toDoubleOrNull(), property.getValue(null, ::property))
            is Float -> onChanged(text.toFloatOrNull(), property.getValue(null, ::property))
            else -> onChanged(text.toLongOrNull(), property.getValue(null, ::property))
        }
    }
}
