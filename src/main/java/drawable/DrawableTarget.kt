package drawable

import android.graphics.drawable.Drawable

/** A drawable target that can receive placeholder, success, or error drawables. */
interface DrawableTarget {
    /**
     * The placeholder is the only non-null drawable.
     */
    fun showPlaceholder(drawable: Drawable)

    /**
     * A null drawable is allowed here.
     */
    fun showError(drawable: Drawable?)

    fun showImage(drawable: Drawable?)
}
