/*
 * Tints ImageViews from color resources and toggles their enabled and visible state. The enable
 * and disable helpers all go through setEnabledTinted, which applies a new tint only when the
 * state changes.
 */
package app.util.ext

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.ar.measure.ColorIds

fun ImageView.setEnabledTinted(
    enabled: Boolean,
    @ColorRes enabledColor: Int = android.R.color.white,
    @ColorRes disabledColor: Int = ColorIds.disabled
) {
    // Returning early when isEnabled already matches means a view that starts enabled keeps its
    // current tint until it is first disabled.
    if (isEnabled == enabled) return
    applyTint(if (!enabled) disabledColor else enabledColor)
    isEnabled = enabled
}

fun ImageView.setCheckedTint(
    checked: Boolean,
    @ColorRes checkedColor: Int,
    @ColorRes uncheckedColor: Int
) {
    // The view's tag holds the last checked value, so the tint is applied once per change. Any
    // other tag set on the view is overwritten.
    if (tag == checked) return
    applyTint(if (!checked) uncheckedColor else checkedColor)
    tag = checked
}

fun ImageView.applyTint(@ColorRes color: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, color)))
}

fun ImageView.setVisibleFlag(flag: Boolean) {
    // GONE removes the view from layout instead of only hiding it.
    visibility = if (flag) View.VISIBLE else View.GONE
}

fun ImageView.setEnabledFlag(f: Boolean) {
    setEnabledTinted(f)
}

fun ImageView.enableView() {
    setEnabledTinted(true)
}

fun ImageView.disableView() {
    setEnabledTinted(false)
}
