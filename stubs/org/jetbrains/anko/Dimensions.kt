// Stand-in for Anko (org.jetbrains.anko, not served by any registry): layout sizes and dimension
// conversions, written from the app's callers.
package org.jetbrains.anko

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** [value] density-independent pixels in pixels of this display. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** [value] scale-independent pixels (following the user's font scale) in pixels. */
fun Context.sp(value: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value.toFloat(), resources.displayMetrics).toInt()

/** The dimension that the theme's attribute [attribute] names, in pixels. */
fun Context.dimenAttr(attribute: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attribute, value, true)) {
        throw AnkoException("The theme does not set the attribute $attribute")
    }
    return TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
}

fun View.dip(value: Int): Int = context.dip(value)
fun View.dimenAttr(attribute: Int): Int = context.dimenAttr(attribute)

fun AnkoContext<*>.dip(value: Int): Int = ctx.dip(value)
