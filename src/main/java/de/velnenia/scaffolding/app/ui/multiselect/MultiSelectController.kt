/*
 * Tracks the selected items and keeps an ActionModeHelper in step with them. Each add, toggle or
 * removal updates the set, may report the item through onItemSelected, and then passes a copy of
 * the selection to the helper, which closes the action mode once the selection is empty.
 */
package de.velnenia.scaffolding.app.ui.multiselect

import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.app.utilities.extensions.toggle
import java.util.UUID

class MultiSelectController<T>(
	private val actionModeHelper: ActionModeHelper<T>
) {
	private val identifier = UUID.randomUUID()
	private val selected = mutableSetOf<T>()

	fun addSelectedEntries(items: Array<T>, isLongPress: Boolean = false, refresh: Boolean = true) {
		items.forEach { item -> setSelected(item, addItem = true, refresh = refresh) }
		refreshActionMode()
	}

	/**
	 * Reports the item's membership as read after the toggle, not an assumed new state.
	 */
	fun handleMultiSelectLogic(item: T) {
		setSelected(item, addItem = false, refresh = true)
		refreshActionMode()
	}

	fun removeEntries(items: Array<T>, refresh: Boolean = true) {
		items.forEach {
			selected.remove(it)
			if(refresh) {
				onItemSelected.invoke(it, false)
			}
		}
		refreshActionMode()
	}

	/**
	 * The set is cleared without calling onItemSelected, so items that were marked earlier are not
	 * reported as deselected.
	 */
	fun startActionMode(act: AppCompatActivity) {
		clearSelection()
		actionModeHelper.startActionMode(act)
	}

	private fun setSelected(item: T, addItem: Boolean, refresh: Boolean) {
		if (addItem) {
			selected.add(item)
			if(refresh) {

				onItemSelected.invoke(item, true)
			}
		} else {
			selected.toggle(item)
			if(refresh) {
				onItemSelected.invoke(item, isEntitySelected(item))
			}
		}
	}

	private fun refreshActionMode() {
		actionModeHelper.updateActionMode(selectedItems, identifier)
	}

	fun isEntitySelected(item: T): Boolean {
		return selected.contains(item)
	}

	fun clearSelection() {
		selected.clear()
	}

	/**
	 * Returns a snapshot, so later changes to the set do not alter lists already handed to the
	 * helper.
	 */
	val selectedItems get() = selected.toList()
	val isActionModeEnabled get() = actionModeHelper.isActive

	var onItemSelected: (item: T, isSelected: Boolean) -> Unit = { _, _ -> }
}
