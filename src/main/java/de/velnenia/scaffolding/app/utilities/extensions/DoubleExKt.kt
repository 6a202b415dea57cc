/*
 * Formats a Double as text rounded to numberOfDecimals places, using Locale.US so the separator is
 * a dot; for example 3.14159 with the default 2 becomes "3.14".
 */
package de.velnenia.scaffolding.app.utilities.extensions

import java.util.Locale

fun Double.toDecimal(
    numberOfDecimals: Int = 2
): String {
    val decimalFormatted = "%.${numberOfDecimals}f"
    return String.format(Locale.US, decimalFormatted, this)
}
