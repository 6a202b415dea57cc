package de.velnenia.scaffolding.app.utilities.extensions

import android.content.Context
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed

fun MenuItem.disable() {
  isEnabled = false
  // mutate() keeps the alpha change from spreading to other users of the same icon drawable. 64 of
  // 255 is about 25% opacity.
  icon.mutate()
  icon.alpha = 64
}

/**
 * This disables the menu item temporarily for the given time, then enables it again.
 *
 * @param duration time in milliseconds to block the menu item
 */
fun MenuItem.disableTemporarily(duration: Long) {
  disable()
  // enable() runs after duration no matter what, overriding any state set in the meantime.
  onUiThreadDelayed(duration) { enable() }
}

fun MenuItem.enable() {
  isEnabled = true
  icon.mutate()
  icon.alpha = 255
}

fun MenuItem.enableIf(condition: Boolean) = if (condition) this.enable() else this.disable()
fun MenuItem.disableIf(condition: Boolean) = if (condition) this.disable() else this.enable()

fun MenuItem.show() {
  isVisible = true
}

fun MenuItem.show(visible: Boolean) {
  isVisible = visible
}

fun MenuItem.hide() {
  isVisible = false
}

fun MenuItem.hideIf(condition: Boolean) {
  isVisible = !condition
}

fun MenuItem.setTint(ctx: Context, colorRes: Int) {
  MenuItemCompat.setIconTintList(this, ContextCompat.getColorStateList(ctx, colorRes))
}
