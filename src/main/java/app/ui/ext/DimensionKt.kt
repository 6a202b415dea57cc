/*
 * Converts dp to whole pixels with the system display metrics, truncating, e.g. 3 dp at density
 * 2.625 gives 7.
 */
package app.ui.ext

import android.content.res.Resources
import android.util.TypedValue

val Int.dpToPx: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
