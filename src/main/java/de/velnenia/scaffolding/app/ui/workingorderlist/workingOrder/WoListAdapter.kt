/*
 * Adapter that lists working orders, highlights one selected row and optionally supports
 * multi-selection. Binding a row wires its tap and long-press handlers. Outside action mode, a tap
 * moves the highlight and forwards the entry to onClick. In action mode, a tap toggles the row's
 * selection. Long-press dialog results either remove the row or start multi-selection. Rows are
 * located by matching each entry's id against ktrAanrRaw, so the highlight follows the data rather
 * than a fixed index.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import androidx.appcompat.app.AppCompatActivity

import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.dialogs.EntityLongClickDialog
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.WoBaseAdapter
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull

class WoListAdapter(
    val act: AppCompatActivity,
    private val hoursRepository: AddEditHoursRepository,
    private val woRepo: WorkingOrderRepository,
    val multiSelectController: MultiSelectController<BookableEntity>? = null,
    val onClick: (WorkingOrderEntry) -> Unit
) : WoBaseAdapter() {

    init {
        // RecyclerView only accepts this before an observer is attached, so it is set in init.
        setHasStableIds(true)
    }

    fun onWoClicked(wo: WorkingOrderEntry) {
        selectWo(wo)
        onClick(wo)
    }

    /**
     * The old row is redrawn first so its highlight clears. lastSelected is reset before the
     * lookup, so if the new entry is not listed, no row stays highlighted.
     */
    fun selectWo(wo: WorkingOrderEntry) {
        positionOf(lastSelected)?.let { notifyItemChanged(it) }
        lastSelected = null
        val projectWo = wo.projectWo
        val position = positionOf(projectWo) ?: return
        lastSelected = projectWo
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: BookableVH, position: Int) {
        val viewState = _viewStateList[position]
        val bookable = WoBookable(viewState.wo)

        holder.setOnClickListener(viewState.wo.projectWo, multiSelectController) {
            // With no controller, or with action mode off, a tap counts as a normal selection.
            if (
                null == multiSelectController ||
                !multiSelectController.isActionModeEnabled
            ) {
                onWoClicked(viewState.wo)
            } else {
                multiSelectController.handleMultiSelectLogic(bookable)
                // Only this row is rebound, to show its toggled selection state.
                notifyItemChanged(position)
            }
        }
        holder.setOnLongClickListener(
            act = act,
            entity = bookable,
            hoursRepository = hoursRepository,
            repository = woRepo
        ) {
            when (it) {
                // Both outcomes drop the entry from this list.
                EntityLongClickDialog.FinishedAction.Deleted,
                EntityLongClickDialog.FinishedAction.Finished -> {
                    removeWo(viewState.wo)
                }
                EntityLongClickDialog.FinishedAction.MultiSelect -> {
                    multiSelectController?.startActionMode(act)
                    // The state is checked again because startActionMode may leave action mode
                    // disabled, for example when the controller is null.
                    if (null != multiSelectController &&
                        multiSelectController.isActionModeEnabled
                    ) {
                        // Refresh the previously selected row and add this element to the selection
                        positionOf(lastSelected)?.let { notifyItemChanged(it) }
                        multiSelectController.addSelectedEntries(arrayOf(bookable))
                        notifyItemChanged(position)
                    }
                }
                else -> Unit
            }
        }
        val teamLeader = viewState.teamLeader
        holder.bindItem(
            bookable,
            viewState.bookedWrapper,
            teamLeader,
            colorIndicatorFilters = colorIndicatorLogic,
            currentProjectWo = lastSelected,
            multiSelectController = multiSelectController,
            scaffold = viewState.scaffold,
            prefix = viewState.projectRootpath
        )
        holder.bindLabels(viewState.labels)
    }

    /**
     * Returns null when no row's id matches, such as after the entry was removed.
     */
    fun positionOf(wo: ProjectWo?): Int? =
        _viewStateList.indexOfFirstOrNull { it.wo.id == wo?.ktrAanrRaw }
}
