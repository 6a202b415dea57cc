/*
 * Shows or hides the comment layout, bottom sheet and shadow together. Showing gives the layout a
 * 56dp bottom margin, for example 112 px at a density of 2, and hiding sets it back to zero.
 */
package de.velnenia.scaffolding.app.ui.photopreview

import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import android.view.View
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.CommentsBottomSheet
import org.jetbrains.anko.dip

data class CommentViews(val layout: LinearLayout,
                        val bottomSheet: CommentsBottomSheet,
                        private val shadow: View) {

    fun hide() {
        (layout.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin = 0
        bottomSheet.hide()
        shadow.hide()
    }

    /**
     * The layout must sit in a CoordinatorLayout, or the cast of its layout params throws.
     */
    fun show() {
        (layout.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin = layout.dip(56)
        bottomSheet.show()
        shadow.show()
    }

}
