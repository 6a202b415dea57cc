/*
 * Treats a color as dark when its relative luminance is below 0.5.
 */
package app.ui.ext

import androidx.core.graphics.ColorUtils

fun Int.isColorDark(): Boolean {
    val darkness = ColorUtils.calculateLuminance(this)
    return darkness < 0.5
}
