/*
 * Grid layout manager that always reports vertical scrolling as impossible, so it never scrolls
 * vertically itself.
 */
package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class NoVerticalScrollGridLayoutManager(ctx: Context, spanCount: Int) : GridLayoutManager(ctx, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
