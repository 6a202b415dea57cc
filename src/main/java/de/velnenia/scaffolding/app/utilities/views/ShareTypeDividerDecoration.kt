/*
 * Paints the DividerItemDecoration drawable below every attached child but the last one, leaving
 * the offsets to the base class.
 */
package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/** The platform list divider between the share types, without one after the last type. */
class ShareTypeDividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL) {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a drawable nothing is drawn.
        val divider = drawable ?: return
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            // The divider starts at the child's bottom edge and is as tall as the drawable's
            // intrinsic height.
            val top = child.bottom
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
