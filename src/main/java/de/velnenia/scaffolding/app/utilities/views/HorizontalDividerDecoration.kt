/*
 * getItemOffsets reserves one pixel below each item but the last, and onDraw fills exactly that
 * gap with the paint's colour, across the list's width inside its horizontal padding.
 */
package de.velnenia.scaffolding.app.utilities.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Draws a one-pixel line between the items of a vertical list (none after the last). */
class HorizontalDividerDecoration(color: Int = 0x1F000000) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 3 items, positions 0 and 1 get a 1 px bottom offset and position 2 gets none;
        // NO_POSITION (-1) falls outside the range and gets none.
        outRect.set(0, 0, 0, if (position in 0 until state.itemCount - 1) 1 else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Skips views without an adapter position and the last item, matching the offsets
            // above.
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + 1, paint)
        }
    }
}
