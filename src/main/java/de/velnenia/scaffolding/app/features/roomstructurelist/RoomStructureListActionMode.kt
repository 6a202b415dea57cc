/*
 * Drives a contextual action bar for selections that come from several lists at once. Each list
 * reports its selection under its own UUID, and updateActionBar merges them before passing them on
 * to the base helper. onUpdated enables the create-working-orders item only when all selected
 * projects are running, and it writes per-state counts into the title. Destroying the mode empties
 * the merged map and resets the UI's selections.
 */
package de.velnenia.scaffolding.app.features.roomstructurelist

import android.view.MenuItem
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.ui.multiselect.ActionModeHelper
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.utilities.extensions.enableIf
import de.velnenia.scaffolding.app.utilities.extensions.groupByNotNull
import androidx.appcompat.view.ActionMode
import java.util.UUID

class RoomStructureListActionMode(
    val ui: RoomStructureList,
    val onActionItemClicked: (MenuItem) -> Unit,
) : ActionModeHelper<BookableEntity>(R.menu.action_mode_room_structure_list) {
    /**
     * Holds the latest selection of each list, keyed by that list's UUID.
     */
    private val selectedByIdentifier: MutableMap<UUID, List<BookableEntity>> = mutableMapOf()

    override fun onDestroyed() {
        super.onDestroyed()
        selectedByIdentifier.clear()
        ui.resetSelections()
    }

    override fun onUpdated(
        actionMode: ActionMode,
        selectedItems: List<BookableEntity>,
    ) {
        super.onUpdated(actionMode, selectedItems)

        val selectedProjects = selectedItems.filterIsInstance<ProjectBookable>().map { it.project }
        // all() is true on an empty list, so with no project selected the create action stays
        // enabled.
        val areAllProjectsRunning = selectedProjects.all { it.projectState() == ProjectEntry.State.RUNNING }

        actionMode.menu.findItem(R.id.createWorkingOrders).enableIf(areAllProjectsRunning)

        val stateCounts = selectedProjects.groupByNotNull { it.projectState() }
            .mapValues { it.value.count() }

        // Each state becomes a state: count pair, and the pairs are joined with a bullet, for
        // example two running and one other project give two pairs.
        actionMode.title =
            stateCounts
                .toList()
                .joinToString(" \u2022 ") { "${it.first}: ${it.second}" }
    }

    override fun updateActionBar(
        selectedItems: List<BookableEntity>,
        identifier: UUID,
    ) {
        // Replacing only this identifier's entry keeps the other lists' selections, so the base
        // helper sees the union of all lists.
        selectedByIdentifier[identifier] = selectedItems
        val items = selectedByIdentifier.flatMap { it.value }
        super.updateActionBar(items, identifier)
    }

    override fun onActionClicked(
        item: MenuItem,
        actionMode: ActionMode,
    ) {
        onActionItemClicked(item)
    }
}
