/*
 * Loads a drawable resource and returns it tinted with a color resource.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

fun createTintedDrawable(@DrawableRes drawableId: Int, @ColorRes colorId: Int, ctx: Context): Drawable {
    // mutate() keeps the tint from reaching other drawables that share this resource's state, and
    // !! throws if the drawable loads as null.
    val tintedDrawable =
        ResourcesCompat.getDrawable(ctx.resources, drawableId, null)?.mutate()!!
    DrawableCompat.setTint(tintedDrawable, ctx.getColorRes(colorId))
    return tintedDrawable
}
