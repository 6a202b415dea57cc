/*
 * Sets a drawable to full alpha when enabled and to 0x40 when disabled.
 */
package app.ui.ext

import android.graphics.drawable.Drawable

fun Drawable.applyEnabledAlpha(enabled: Boolean) {
    // Mutating first keeps the alpha change from reaching drawables that share this state.
    mutate()
    if (enabled) {
        alpha = 0xFF
    } else {
        alpha = 0x40
    }
}
