/*
 * Colors an ImageButton's drawable in one of two ways: a PorterDuff color filter, or an AppCompat
 * tint list with an adjustable alpha.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.ImageButton
import androidx.annotation.ColorRes
import androidx.annotation.IntRange
import androidx.appcompat.content.res.AppCompatResources.getColorStateList
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.widget.ImageViewCompat

fun ImageButton.setColor(@ColorRes color: Int) {
    // SRC_IN keeps the drawable's shape and alpha but replaces its color.
    val colorFilter = PorterDuffColorFilter(context.getColorRes(color), PorterDuff.Mode.SRC_IN)
    setColorFilter(colorFilter)
}

fun AppCompatImageButton.setTintRes(@ColorRes res: Int, @IntRange(from = 0, to = 255) alpha: Int = 255) {
    // The alpha is applied to every state in the list; the default of 255 is fully opaque.
    val tintList: ColorStateList = getColorStateList(context, res).withAlpha(alpha)
    ImageViewCompat.setImageTintList(this, tintList)
}
