/*
 * Provides an ActionMode.Callback that inflates a fixed menu, keeps the live mode while it exists
 * and passes item clicks to a subclass. Callers start it with startActionMode and then push
 * selection changes through updateActionMode. The stored actionMode is set in onCreateActionMode
 * and cleared in onDestroyActionMode, so updates sent before creation or after destruction are
 * ignored.
 */
package de.velnenia.scaffolding.app.ui.multiselect

import android.view.Menu
import android.view.MenuItem
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import java.util.UUID
import logging.Log2

abstract class ActionModeHelper<T>(
    @MenuRes private val menuResId: Int
) : ActionMode.Callback {

    var actionMode: ActionMode? = null


    fun startActionMode(act: AppCompatActivity) {
        act.startSupportActionMode(this)
    }


    /**
     * Every click ends the mode right after the subclass has handled it, so an action runs once
     * and the selection bar closes.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        onActionClicked(item, mode)
        mode.finish()
        return true
    }

    /**
     * Storing the mode here is what makes isActive true and lets updateActionBar reach the mode.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.getMenuInflater().inflate(menuResId, menu)
        actionMode = mode
        onCreated(mode, menu)
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        onDestroyed()
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    /**
     * An empty list closes the mode, for example when the last item is deselected. Otherwise the
     * subclass gets the new list, and by default the title shows its count.
     */
    open fun updateActionBar(selectedItems: List<T>, identifier: UUID) {
        val mode = actionMode ?: return
        if (selectedItems.isEmpty()) {
            mode.finish()
        } else {
            onUpdated(mode, selectedItems)
        }
    }

    fun updateActionMode(selectedItems: List<T>, identifier: UUID) {
        updateActionBar(selectedItems, identifier)
    }

    val isActive get() = actionMode != null

    // Optional callbacks, so client might implement them to change action mode configuration
    open fun onCreated(actionMode: ActionMode, menu: Menu) {
        Log2.e("onCreated")

    }
    open fun onUpdated(actionMode: ActionMode, selectedItems: List<T>) {
        actionMode.title = selectedItems.size.toString()
    }
    open fun onDestroyed() {
        Log2.e("onDestroyed")
    }
    abstract fun onActionClicked(item: MenuItem, actionMode: ActionMode)
}
