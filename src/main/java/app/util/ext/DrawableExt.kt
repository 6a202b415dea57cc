/*
 * Loads a drawable resource through the context's resources with no theme, so the result may be
 * null.
 */
package app.util.ext

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

fun loadDrawable(@DrawableRes icon: Int, context: Context): Drawable? {
    return ResourcesCompat.getDrawable(context.resources, icon, null)
}
