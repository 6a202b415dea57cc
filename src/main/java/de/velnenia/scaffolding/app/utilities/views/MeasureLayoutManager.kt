package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical list that measures all its items, so a list in a dialog is as tall as its content
 * (up to the height it is offered). After [setChildSize] only the first item is measured and its
 * height is taken for every item.
 */
class MeasureLayoutManager(ctx: Context) : LinearLayoutManager(ctx) {

    private var sameChildSize = false

    fun setChildSize() {
        sameChildSize = true
        requestLayout()
    }

    override fun isAutoMeasureEnabled(): Boolean = false

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val width = View.MeasureSpec.getSize(widthSpec)
        val childWidthSpec = View.MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, View.MeasureSpec.EXACTLY)
        val childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val count = state.itemCount
        fun measuredHeight(position: Int): Int {
            val child = recycler.getViewForPosition(position)
            val params = child.layoutParams as RecyclerView.LayoutParams
            child.measure(childWidthSpec, childHeightSpec)
            val height = child.measuredHeight + params.topMargin + params.bottomMargin
            recycler.recycleView(child)
            return height
        }
        var content = paddingTop + paddingBottom
        if (count > 0) {
            content += if (sameChildSize) measuredHeight(0) * count else (0 until count).sumOf { measuredHeight(it) }
        }
        val height = when (View.MeasureSpec.getMode(heightSpec)) {
            View.MeasureSpec.EXACTLY -> View.MeasureSpec.getSize(heightSpec)
            View.MeasureSpec.AT_MOST -> minOf(content, View.MeasureSpec.getSize(heightSpec))
            else -> content
        }
        setMeasuredDimension(width, height)
    }
}
