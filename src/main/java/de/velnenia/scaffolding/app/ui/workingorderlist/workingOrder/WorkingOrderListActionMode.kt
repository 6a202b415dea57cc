/*
 * Drives the contextual action bar for a multi-selection of BookableEntity items. Its menu
 * visibility is set by permissions, and finish and delete are disabled depending on what the
 * selection holds. Each selection change from ActionModeHelper passes through onUpdated into
 * selectedItems, and executeMultiItemAction reads that list when an action is clicked. A
 * confirmation dialog comes first. Once confirmed, the action mode is closed and the selected
 * items are finished or deleted in a coroutine, grouped by type.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.FilterableWorkingOrderListUi
import de.velnenia.scaffolding.app.ui.multiselect.ActionModeHelper
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.onUiThreadMainLooper
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.disable
import de.velnenia.scaffolding.app.utilities.extensions.disableIf
import de.velnenia.scaffolding.app.utilities.extensions.exhaustive
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf

import androidx.appcompat.view.ActionMode

import kotlinx.coroutines.launch

/**
 * hideFinish hides the finish item even when the permission allows it; onActionModeFinished runs
 * each time the action mode is destroyed.
 */
class WorkingOrderListActionMode(
    private val act: AppCompatActivity,
    private val hideFinish: Boolean,
    private val onActionModeFinished: () -> Unit = {},
) : ActionModeHelper<BookableEntity>(R.menu.action_mode_workingorder_list) {

    // Selections in inactive fragments are cleared only when the host is a
    // WorkingOrderListActivity; edit, toScaffoldList and copy are hidden in every case.
    override fun onCreated(actionMode: ActionMode, menu: Menu) {
        if (act is WorkingOrderListActivity) {
            act.overviewAdapter?.clearSelectedItemsFromInactiveFragments()
        }

        menu.findItem(R.id.edit).hide()
        menu.findItem(R.id.toScaffoldList).hide()
        menu.findItem(R.id.copy).hide()

        menu.findItem(R.id.delete).hideIf(Permission.adm_wo_del.forbidden())

        menu.findItem(R.id.finish).hideIf(Permission.adm_wo_finish.forbidden() || hideFinish)

        menu.findItem(R.id.selectAll).hideIf(Permission.adm_multi_select_all.forbidden())

        actionMode.setTitle("1")
    }

    // selectedItems is emptied before the callback runs, so the callback sees an empty selection.
    override fun onDestroyed() {
        super.onDestroyed()
        selectedItems = emptyList()
        onActionModeFinished()
    }

    // Replaced on each onUpdated; executeMultiItemAction reads index 0, so it must not be empty
    // when finish or delete is clicked.
    var selectedItems: List<BookableEntity> = emptyList()

    override fun onUpdated(actionMode: ActionMode, selectedItems: List<BookableEntity>) {
        super.onUpdated(actionMode, selectedItems)
        this.selectedItems = selectedItems
        updateMenuItems(actionMode, selectedItems)
    }

    // Requests and internal projects cannot be finished; internal projects cannot be deleted either.
    private fun updateMenuItems(actionMode: ActionMode, selectedItems: List<BookableEntity>) {
        // One matching entry is enough: for example, one WoBookable plus one RequestBookable
        // disables finish but leaves delete enabled.
        val hasRequestEntries = selectedItems.any { it is RequestBookable }
        val hasInternalProjectEntries = selectedItems.any { it is ProjectBookable && it.isInternal }

        val allSelectedAreFinished = hasRequestEntries || hasInternalProjectEntries
        val allSelectedAreDeleted = hasInternalProjectEntries

        // getMenu may return null, so both updates are skipped when there is no menu.
        actionMode.getMenu()?.findItem(R.id.finish)?.disableIf(allSelectedAreFinished)

        actionMode.getMenu()?.findItem(R.id.delete)?.disableIf(allSelectedAreDeleted)
    }

    // Clicks on any other item id are ignored.
    override fun onActionClicked(item: MenuItem, actionMode: ActionMode) {
        when (item.itemId) {
            R.id.finish -> {
                executeMultiItemAction(UpdateAction.FINISH, actionMode)
            }
            R.id.delete -> {
                executeMultiItemAction(UpdateAction.DELETE, actionMode)
            }
            R.id.selectAll -> {
                selectAllItems()
            }
        }
    }

    private fun executeMultiItemAction(
        action: UpdateAction,
        actionMode: ActionMode,
    ) {
        // Failures in the launched coroutine are reported to Analytics and shown as a short
        // network-error toast posted on the main looper.
        val errorHandler by exceptionHandler { exception ->
            Analytics.reportException(exception)
            onUiThreadMainLooper {
                val messageRes = R.string.networkError
                Toast.makeText(
                    act,
                    messageRes,
                    Toast.LENGTH_SHORT,
                ).apply {
                    show()
                }
            }
        }

        // Entries are separated by a blank line; the title comes from the first selected item,
        // which throws if the selection is empty.
        val dialogContent = selectedItems.joinToString("\n\n") { it.displayString() }
        val title = selectedItems[0].dialogTitle(action)
        // The typed lists are built before the dialog opens, so they survive onDestroyed clearing
        // selectedItems after actionMode.finish().
        val woBookables = selectedItems.filterIsInstance<WoBookable>()
        val projectBookables = selectedItems.filterIsInstance<ProjectBookable>()
        val requestTypeBookables = selectedItems.filterIsInstance<RequestBookable>()
        val workingOrderEntries = woBookables.map { it.wo }
        val projectEntries = projectBookables.map { it.project }
        val requestTypeEntries = requestTypeBookables.map { it.requestEntry }
        // Only the positive button runs this block; cancelling leaves the action mode and
        // selection untouched.
        createSelectedInfoDialog(title, dialogContent) {
            // Every menu item is disabled before the mode closes, so no further action can be
            // triggered from it.
            disableMenuItems(actionMode)
            actionMode.finish()
            act.lifecycleScope.launch(errorHandler) {
                when (action) {
                    UpdateAction.FINISH -> {
                        // Each group is handled through its first element with all entries of that
                        // group as varargs; an empty group yields null from getOrNull and makes no
                        // call. Request entries are not finished here.
                        woBookables.getOrNull(0)?.finish(*workingOrderEntries.toTypedArray())
                        projectBookables.getOrNull(0)?.finish(*projectEntries.toTypedArray())
                        // This toast shows only after both calls return; if one throws, the error
                        // handler runs instead.
                        Toast.makeText(
                            act,
                            R.string.selectedItemsWillBeFinished,
                            Toast.LENGTH_SHORT
                        ).apply {
                            show()
                        }
                    }
                    UpdateAction.DELETE -> {
                        woBookables.getOrNull(0)?.delete(*workingOrderEntries.toTypedArray())
                        projectBookables.getOrNull(0)?.delete(*projectEntries.toTypedArray())
                        // Unlike finish, delete also covers request entries.
                        requestTypeBookables.getOrNull(0)
                            ?.delete(*requestTypeEntries.toTypedArray())
                        Toast.makeText(
                            act,
                            R.string.selectedItemsWillBeDeleted,
                            Toast.LENGTH_SHORT
                        ).apply {
                            show()
                        }
                    }
                }.exhaustive
            }
        }
    }

    private fun createSelectedInfoDialog(
        dialogTitle: String,
        dialogContent: String,
        onConfirm: () -> Unit,
    ) {
        MDialog.create(act) {
            title {
                dialogTitle
            }
            content {
                dialogContent
            }
            onPositive(textRes = android.R.string.ok) {
                onConfirm()
            }
            onNegative(textRes = android.R.string.cancel)
        }
    }

    // children is the androidx.core extension that iterates every item in the menu.
    private fun disableMenuItems(actionMode: ActionMode) {
        actionMode.getMenu()?.children?.forEach { menuItem ->
            menuItem.disable()
        }
    }

    // With any other host type, nothing is selected.
    private fun selectAllItems() {
        if (act is WorkingOrderListActivity) {
            val adapter = act.overviewAdapter
            adapter?.selectAllItemsForPosition()
        } else if (act is FilterableWorkingOrderListUi) {
            act.selectAllWosForPosition()
        }
    }

}
