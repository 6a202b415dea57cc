/*
 * Returns the toolbar's first direct child that is an ImageButton, or null if there is none.
 */
package app.ui.ext

import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children

fun Toolbar.findImageButton(): ImageButton? = children.find {
    it is ImageButton
} as? ImageButton
