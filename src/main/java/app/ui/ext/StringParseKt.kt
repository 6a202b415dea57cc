/*
 * Lenient parsing: an int with a fallback, a color or null, and a float read in the current locale
 * or null.
 */
package app.ui.ext

import android.graphics.Color
import android.util.Log
import java.text.DecimalFormat

fun String.toIntOr(default: Int): Int = toIntOrNull() ?: default

fun String.toColorIntOrNull(): Int? = try {
    Color.parseColor(this)
} catch (ex: Exception) {
    Log.e("ColorParser", "String.toColorInt() threw: $ex")
    null
}

fun String.toFloatOrNull(): Float? = try {
    // Uses the default locale, so "1,5" reads as 1.5 in a German locale; text after the number is
    // ignored.
    DecimalFormat.getNumberInstance().parse(this)?.toFloat()
} catch (ex: Exception) {
    // Parsing issues
    null
}
