package de.velnenia.scaffolding.app.utilities.views

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegate for layouts that show up images.
 *
 * @property imageView The imageview where [ReadWriteProperty.setValue] is assigned to.
 * @property hideWhenEmpty The imageview set visibility [View.GONE] when of [ReadWriteProperty.setValue] is empty.
 */
@Suppress("unused")
class ImageViewDelegate(
    private val imageView: ImageView,
    private val hideWhenEmpty: Boolean = true
): ReadWriteProperty<View, Drawable?> {
    private var drawable: Drawable? = null

    override fun getValue(thisRef: View, property: KProperty<*>): Drawable? {
        return drawable
    }

    override fun setValue(thisRef: View, property: KProperty<*>, value: Drawable?) {
        drawable = value
        imageView.setImageDrawable(value)
        // With hideWhenEmpty false, null leaves the view VISIBLE but empty. Any non-null value
        // always makes it VISIBLE, undoing an earlier GONE.
        imageView.visibility = if (hideWhenEmpty && value == null) View.GONE else View.VISIBLE
    }
}
