/*
 * Adds RecyclerView and adapter helpers for moving floating action buttons on scroll, watching
 * adapter changes, managing item decorations and scrolling to positions. Every scroll helper
 * funnels through onScrolled, and all FAB helpers pass clearExisting = true, so each call drops
 * every earlier scroll listener and only the most recent FAB helper stays active.
 * registerAutoBottomScroller links an adapter observer to scrollToBottom. Scrolling to a position
 * works only with a LinearLayoutManager and otherwise does nothing.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.Context
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can

/**
 * Replaces the scroll listeners of a RecyclerView with one that hides [fab] whenever [position]
 * is the first completely visible item position of the RecyclerView's [LinearLayoutManager].
 * Otherwise [fab] is shown.
 */
fun RecyclerView.hideFabIfPositionIsVisible(position: Int, fab: FloatingActionButton) {
    (layoutManager as? LinearLayoutManager)?.let { manager ->
        onScrolled(true) { _, _ ->
            val firstCompletelyVisible = manager.findFirstCompletelyVisibleItemPosition()
            // The check runs on every scroll event: with position 0, the FAB is hidden only while
            // item 0 is the first completely visible item.
            fab.hideIf(firstCompletelyVisible == position)
        }
    }
}

/**
 * add a scroll listener on a RecyclerView that hides the FAB on scroll and shows it again on
 * scrolling back, but only if no permissions are given or the user has the given permissions.
 */
fun RecyclerView.hideFabOnScroll(fabMenu: FloatingActionsMenu, vararg permissions: Permission = emptyArray()) {
    // Because of clearExisting = true, this removes any listener added earlier, including ones
    // from the other FAB helpers in this file.
    onScrolled(true) { _, dy ->
        if (permissions.isEmpty() || can(*permissions)) {
            // The permission check is repeated on each scroll event. When it fails, the menu is
            // left untouched. Scrolling down (dy > 0) passes true and scrolling up passes false.
            fabMenu.hideIf(dy > 0)
        }
    }
}

/**
 * This works the same as the FloatingActionsMenu overload, but for a Material
 * FloatingActionButton.
 */
fun RecyclerView.hideFabOnScroll(fab: FloatingActionButton, vararg permissions: Permission = emptyArray()) {
    onScrolled(true) { _, dy ->
        if (permissions.isEmpty() || can(*permissions)) {
            fab.hideIf(dy > 0)
        }
    }
}

/**
 * The fully qualified type keeps this button apart from the imported Material
 * FloatingActionButton.
 */
fun RecyclerView.hideFabOnScroll(fab: com.getbase.floatingactionbutton.FloatingActionButton, vararg permissions: Permission = emptyArray()) {
    onScrolled(true) { _, dy ->
        if (permissions.isEmpty() || can(*permissions)) {
            fab.hideIf(dy > 0)
        }
    }
}

/**
 * There is no permission check here. A downward scroll collapses the menu before hiding it, and dy
 * <= 0 (including 0) shows it.
 */
fun RecyclerView.collapseAndHideOnScroll(fab: FloatingActionsMenu) {
    onScrolled(true) { _, dy ->
        if (dy > 0) {
            fab.collapse()
            fab.hide()
        } else {
            fab.show()
        }
    }
}

/**
 * Resolves colorRes through getColorRes on the item view's context.
 */
fun RecyclerView.ViewHolder.getColorRes(@ColorRes colorRes: Int): Int {
    return getContext().getColorRes(colorRes)
}

fun RecyclerView.ViewHolder.getContext(): Context {
    return itemView.context
}

/**
 * The JvmName is needed because this getter and the getContext() extension would otherwise share
 * the same JVM signature.
 */
val RecyclerView.ViewHolder.context: Context
    @JvmName("contextOf") get() = getContext()

/**
 * The listener is anonymous, so a caller can only remove it later by clearing all scroll
 * listeners.
 */
fun RecyclerView.onScrolled(clearExisting: Boolean = false, block: (dx: Int, dy: Int) -> Unit) {
    if (clearExisting) this.clearOnScrollListeners()
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            block(dx, dy)
        }
    })
}

/**
 * Only insertions and full onChanged notifications run block. Removals, moves and range changes do
 * not.
 */
fun RecyclerView.Adapter<*>.registerDataObserver(block: () -> Unit) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            block.invoke();
        }

        override fun onChanged() {
            block.invoke();
        }
    })
}

/**
 * Every kind of adapter change runs block, after the base callback.
 */
fun RecyclerView.Adapter<*>.registerFullDataObserver(block: () -> Unit) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            block()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            block()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            block()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            block()
        }

        override fun onChanged() {
            super.onChanged()
            block()
        }
    })
}

/**
 * This adds a divider alongside any existing decorations, so calling it twice draws two dividers.
 */
fun RecyclerView.addDividerDecoration(context: Context) {
    // add cell Dividers
    val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    addItemDecoration(itemDecoration)
}

/**
 * Afterwards, decoration is the only decoration on the RecyclerView.
 */
fun RecyclerView.updateItemDecoration(decoration: RecyclerView.ItemDecoration) {
    // clear existing first
    for (i in itemDecorationCount - 1 downTo 0) removeItemDecorationAt(i)

    addItemDecoration(decoration)
}

fun RecyclerView.removeAllItemDecorations() {
    // remove from the end so the remaining indices stay valid
    (itemDecorationCount - 1 downTo 0).forEach { removeItemDecorationAt(it) }
}

/**
 * A null decoration is ignored. A non-null one goes to RecyclerView's own member function, because
 * members take precedence over extensions.
 */
fun RecyclerView.removeItemDecoration(decoration: RecyclerView.ItemDecoration?) {
    decoration?.let { removeItemDecoration(it) }
}

/**
 * Replaces all decorations with a single vertical divider.
 */
fun RecyclerView.setDividerDecoration(context: Context) {
    removeAllItemDecorations()
    addDividerDecoration(context)
}

fun RecyclerView.getItemDecorations(): List<RecyclerView.ItemDecoration> {
    // Returns the decorations in index order.
    return if (itemDecorationCount == 0) emptyList() else (0 until itemDecorationCount).map { this.getItemDecorationAt(it) }
}

/**
 * The adapter must already be set. Otherwise nothing is registered. Only insertions and onChanged
 * trigger the scroll.
 */
fun RecyclerView.registerAutoBottomScroller() {
    adapter?.registerDataObserver {
        scrollToBottom()
    }
}

fun RecyclerView.scrollToBottom(smooth: Boolean = false) {
    if (smooth) {
        layoutManager?.smoothScrollToPosition(this, null, adapter?.itemCount ?: 0)
    } else {
        // With 10 items, this scrolls to position 9.
        val size = this.adapter?.itemCount ?: 0
        // the last item is at index size - 1
        scrollToPos(size - 1)
    }
}

/**
 * The smooth path works with any layout manager, while the instant path needs a
 * LinearLayoutManager.
 */
fun RecyclerView.scrollToTop(smooth: Boolean = false) {
    if (smooth) {
        layoutManager?.smoothScrollToPosition(this, null, 0)
    } else {
        scrollToPos(0)
    }
}

/**
 * The offset is in pixels from the list's start edge. With any other layout manager, this does
 * nothing.
 */
fun RecyclerView.scrollToPos(position: Int, offset: Int = 20) {
    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, offset)
}
