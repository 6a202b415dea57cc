/*
 * Formats floats with String.format in the default locale, where the decimal separator may be a
 * comma. parseLocalFloat turns commas into dots before parsing the text back.
 */
package app.util.ext

import kotlin.math.roundToInt

// Rounds to two decimals first, whatever the requested precision.
fun Float.formatFloat(precision: Int = 2): String {
    val f = roundTo(2)
    return String.format("%.${precision}f", f)
}

fun Float.parseLocalFloat(precision: Int = 2): Float {
    return formatFloat(precision).replace(',', '.').toFloat()
}

private fun Float.roundTo(total: Int): Float {
    var mul = 1f
    // mul becomes 10 to the power total. For total 2 it is 100, so 1.236 becomes 123.6, rounds to
    // 124 and comes back as 1.24.
    for (i in 0 until total) mul *= 10f
    return (this * mul).roundToInt() / mul
}
