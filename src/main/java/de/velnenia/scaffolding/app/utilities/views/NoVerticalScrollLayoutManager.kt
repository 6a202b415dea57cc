package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A vertical list that never scrolls itself, for lists inside scrolling screens. */
class NoVerticalScrollLayoutManager(ctx: Context) : LinearLayoutManager(ctx) {
    override fun canScrollVertically(): Boolean = false
}
