/*
 * Plural lookup uses the count both to pick the plural form and as its format argument.
 * parseFloatOr accepts a comma as the decimal separator and falls back to the default.
 */
package app.util.ext

import android.content.Context
import android.widget.Toast
import androidx.annotation.PluralsRes

fun getQuantityText(@PluralsRes res: Int, context: Context, value: Int): String {
    return context.resources.getQuantityString(res, value, value)
}

fun String.parseFloatOr(default: Float = 0f) = replace(',', '.').toFloatOrNull() ?: default

fun String.showToast(context: Context): Toast =
    Toast.makeText(context, this, Toast.LENGTH_SHORT).apply { show() }
