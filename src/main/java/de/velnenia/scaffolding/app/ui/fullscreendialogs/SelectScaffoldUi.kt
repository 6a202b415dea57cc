/*
 * Shows a full-screen dialog that lists scaffolds so the user can pick one. The layout is inflated
 * through a view binding, and its recycler view gets a selectable adapter with sticky date
 * headers. The view model's view state and filter trigger are observed to refresh the list and the
 * filter icon. The toolbar offers search, filter and done: search text and filter changes go to
 * the view model, and done hands the selected scaffold's intnr to the activity. The filter icon
 * can only change once createdMenu has stored the menu item.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.MenuItem
import androidx.coordinatorlayout.widget.CoordinatorLayout

import org.koin.core.parameter.parametersOf

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.ui.dialogs.FilterScaffoldListDialog
import de.velnenia.scaffolding.app.ui.scaffoldlists.RefreshTrigger
import de.velnenia.scaffolding.app.ui.scaffoldlists.ScaffoldListViewModel
import de.velnenia.scaffolding.app.ui.scaffoldlists.ScaffoldListViewState
import de.velnenia.scaffolding.app.ui.scaffoldlists.ViewScaffoldListsAdapter
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityScaffoldListBinding

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class SelectScaffoldUi(state: DialogState.SelectScaffold) : UI() {
    val ktr = state.ktr
    private val woName = state.woName
    /**
     * Stays null until createdMenu runs, so filter triggers that arrive earlier leave the icon
     * unchanged.
     */
    private var filterItem: MenuItem? = null
    private val adapter: ViewScaffoldListsAdapter by lazy {
        // isSelectable lets the list hold the selectedScaffold that the done item reads.
        ViewScaffoldListsAdapter(act = act, isSelectable = true)
    }
    private val binding: ActivityScaffoldListBinding by lazy {
        ActivityScaffoldListBinding.inflate(act.layoutInflater)
    }

    // the view model receives the ktr of the dialog state as its parameter
    val vm: ScaffoldListViewModel by bindViewModel { parametersOf(state.ktr) }

    private fun disableSwipeRefresh() {
        binding.swipe2Refresh.isClickable = false
        binding.swipe2Refresh.isFocusable = false
        binding.swipe2Refresh.isEnabled = false
    }

    /**
     * A default filter shows the outline icon and any other filter shows the filled one; with no
     * menu item yet the call yields Unit.
     */
    private fun updateFilterIcon(trigger: RefreshTrigger) = filterItem?.setIcon(
        if (trigger.filter.isDefault) R.drawable.filter_outline else R.drawable.filter
    ) ?: Unit

    /**
     * Each new state replaces the adapter's scaffolds and switches its date headers on or off.
     */
    private fun updateViewState(state: ScaffoldListViewState) = with(adapter) {
        updateScaffolds(state.scaffolds)
        showDates = state.showDateHeader
    }

    private fun setupRecyclerView() {
        binding.recyclerView.adapter = adapter
        // The same adapter feeds both the rows and the sticky headers.
        binding.recyclerView.addStickyHeaders(adapter)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        binding.fab.hide()
        disableSwipeRefresh()
        setupRecyclerView()
        observeViewState()
        observeFilterTrigger()
    }

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): CoordinatorLayout {
        ui.setToolbarTitle(R.string.selectScaffold.s())
        ui.setToolbarSubtitle(R.string.viewScaffoldsFor.s(ui.ctx, woName))
        // The inflated root is attached to the activity and also returned as the dialog's content
        // view.
        AnkoInternals.addView(act, binding.root)
        return binding.root
    }

    private fun FullscreenDialogActivity.createDoneItem() =
        RegularToolbarItem(R.string.done, R.drawable.check) {
            // With a selection the activity completes with its intnr; with none the dialog just
            // finishes without data.
            adapter.selectedScaffold?.also { act.done(SelectScaffoldData(it.intnr)) } ?: finish()
        }

    private fun FullscreenDialogActivity.createFilterItem() =
        RegularToolbarItem(R.string.filter, R.drawable.filter_outline) {
            // The dialog starts from the current filter and reports changes back to the view
            // model's filter.
            FilterScaffoldListDialog(vm.filter, this) { vm.filter = it }
        }

    private fun observeFilterTrigger() =
        vm.filterTrigger.observe(act) { updateFilterIcon(it) }

    private fun observeViewState() = vm.viewstate.observe(act) { updateViewState(it) }

    /**
     * Order matters: createdMenu expects the filter item at index 1, so inserting an entry before
     * it would point filterItem at the wrong menu item.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createMenu(act: FullscreenDialogActivity) =
        listOf(
            SearchToolbarItem(),
            act.createFilterItem(),
            act.createDoneItem()
        ) as List<ToolbarItem>

    override fun createdMenu(items: List<MenuItem>, activity: FullscreenDialogActivity) {
        // the filter item is the second menu entry
        filterItem = items[1]
    }

    override fun onSearched(query: String) = vm.onSearched.invoke(query)
}
