package de.velnenia.scaffolding.app.ui.filterableworkingorderlist

import android.content.Intent
import android.os.Bundle
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.dialogs.EntityLongClickDialog
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.WoBaseAdapter
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoViewState
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableVH
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.onUiThreadMainLooperDelayed

/**
 *
 * Adapter for [FilterableWorkingOrderListUi].
 *
 *  * Adapter is **selectable** via [MultiSelectController]
 *
 * @see WoBaseAdapter
 */
class WorkingOrderListAdapter(
    val activity: FilterableWorkingOrderListUi,
    val multiSelectController: MultiSelectController<BookableEntity>,
    private val woRepo: WorkingOrderRepository,
    private val hoursRepository: AddEditHoursRepository,
    private val onViewAttached: ((BookableVH) -> Unit)? = null
) : WoBaseAdapter() {

    /**
     * Helpers take the adapter and the bound position as arguments, so each listener keeps the
     * position it was bound with.
     */
    companion object {

        // Toggles the selection while multi-select is active, otherwise opens the detail view.
        private fun bindClickListener(
            vh: BookableVH,
            adapter: WorkingOrderListAdapter,
            position: Int,
            entry: WorkingOrderEntry
        ) {
            // While multi-select is active a tap toggles the row's selection instead of opening
            // the detail view.
            vh.itemView.setOnClickListener {
                if (adapter.multiSelectController.isActionModeEnabled) {
                    handleMultiSelect(adapter, entry)
                    // Rebinds only this row so its selection state is redrawn.
                    adapter.notifyItemChanged(position)
                } else {
                    openDetail(adapter, entry)
                }
            }
        }

        private fun bindOnLongClickListener(
            vh: BookableVH,
            adapter: WorkingOrderListAdapter,
            position: Int,
            entry: WoBookable
        ) {
            // Only the MultiSelect result of the long click dialog is handled here; every other
            // action is ignored.
            vh.setOnLongClickListener(
                adapter.activity,
                entry,
                adapter.hoursRepository,
                adapter.woRepo,
            ) { action ->
                when (action) {
                    EntityLongClickDialog.FinishedAction.MultiSelect -> {
                        adapter.multiSelectController.startActionMode(adapter.activity)
                        // startActionMode is not assumed to succeed; the entry is selected only if
                        // action mode is actually on.
                        if (adapter.multiSelectController.isActionModeEnabled) {
                            adapter.multiSelectController.addSelectedEntries(arrayOf(entry))
                            adapter.notifyItemChanged(position)
                        }
                    }

                    else -> {}
                }
            }
        }

        private fun openDetail(adapter: WorkingOrderListAdapter, entry: WorkingOrderEntry) {
            val intent = Intent(adapter.activity, DetailActivity::class.java).apply {
                // fragmentType and rel_keys travel in this bundle, while the two display flags go
                // straight onto the intent; putExtras merges both sets.
                val b = Bundle()
                putExtra("DisplayActionBar", true)
                putExtra("IsStandAlone", true)
                b.putSerializable("fragmentType", DetailFragmentType.WorkingOrder)
                // The working order is identified by its ktr and aanr pair.
                b.putParcelable("rel_keys", RelKeys.forWorkingOrder(entry.ktr, entry.aanr))
                putExtras(b)
            }
            adapter.activity.startActivity(intent)
        }

        private fun handleMultiSelect(adapter: WorkingOrderListAdapter, entry: WorkingOrderEntry) {
            adapter.multiSelectController.handleMultiSelectLogic(WoBookable(entry))
        }
    }

    /**
     * Converts each entry of the view state list to a [WoBookable].
     */
    private fun toBookables(): List<WoBookable> = _viewStateList.map { WoBookable(it.wo) }



    /**
     * Passes the entities retrieved from 'toBookables()' to the 'multiSelectController's
     * 'addSelectedEntries()'-method.
     * After all 'Bookables' have been added to the 'multiSelectController's'
     * list of selected entities the 'notifyItemRangeChanged()'-method is called
     * to notify the adapter that the entire list has been changed, in order to recalculate the list.
     */
    fun selectAll() {
        // All visible entries are added in one call, then every row (0 until size) is rebound to
        // show the new state.
        multiSelectController.addSelectedEntries(toBookables().toTypedArray())
        notifyItemRangeChanged(0, _viewStateList.size)
    }

    /**
     * Binds the working order, its team leader, scaffold and labels of the view state
     * at [position] and sets the click and long click listeners.
     */
    override fun onBindViewHolder(holder: BookableVH, position: Int) {
        // A new WoBookable is built from the entry on each bind.
        val viewState = _viewStateList[position]
        holder.bindItem(
            entity = WoBookable(viewState.wo),
            employeeEntry = viewState.teamLeader,
            colorIndicatorFilters = colorIndicatorLogic,
            multiSelectController = multiSelectController,
            scaffold = viewState.scaffold,
        )

        bindClickListener(holder, this, position, viewState.wo)
        bindOnLongClickListener(holder, this, position, WoBookable(viewState.wo))

        holder.bindLabels(viewState.labels)

    }

    /**
     * when the first holder is attached, 'onViewAttached' is called with it after a short delay
     */

    override fun onViewAttachedToWindow(holder: BookableVH) {
        super.onViewAttachedToWindow(holder)

        // Only the holder at adapter position 0 triggers the callback, 300 ms later on the main
        // looper; with no callback set nothing happens.
        if (holder.adapterPosition == 0) {
            onUiThreadMainLooperDelayed(300L) {
                onViewAttached?.invoke(holder)
            }
        }
    }

    /**
     * updates working orders initially
     */
    fun addWorkingOrderList(viewStateList: List<WoViewState>) {
        // Delegates to updateWos.
        updateWos(viewStateList)
    }

}
