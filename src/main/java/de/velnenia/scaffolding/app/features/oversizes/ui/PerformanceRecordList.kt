/*
 * Shows a grouped list of performance records, lets the user select records and apply state
 * actions to them, and filters the list or creates new measurements from it. The view model's view
 * state goes through showViewState, which flattens headers and records into adapter rows. Row
 * clicks, expand/collapse taps and toolbar taps are forwarded to the view model. The Done toolbar
 * item leads to an action picker, and performAction sends each item either straight to the view
 * model or first through an amount input dialog. Results from the service list screen, handled in
 * onActivityResult, either create positions or set the filter.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.scaffolds.DOSType
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateAction
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.FilterToolbarItem
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.launchWhenCreated
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.dialogs.CreateMeasurementDialog
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.ui.directoryofservices.DOSListViewType
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.utilities.extensions.addDividerDecoration
import de.velnenia.scaffolding.app.utilities.extensions.createFloatingActionMenu
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.getMap
import de.velnenia.scaffolding.app.utilities.extensions.indicesOf
import de.velnenia.scaffolding.app.utilities.extensions.selectedItemIndices
import de.velnenia.scaffolding.app.utilities.extensions.setTitle
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityPerformanceRecordListBinding
import de.velnenia.scaffolding.databinding.ViewPerformanceRecordAmountInputBinding
import kotlinx.parcelize.Parcelize
import logging.Log2
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.parameter.parametersOf

/**
 * Built from the activity state, whose keys and headId parameterize the view model and whose
 * origin screen decides whether the create FAB is shown.
 */
class PerformanceRecordList(val state: ActivityState.PerformanceRecordListState) : UI() {

    /**
     * Assigned in createView, so setupViews and every other access must come after that call.
     */
    private lateinit var binding: ActivityPerformanceRecordListBinding

    /**
     * Receives this screen's click handlers as method references, so row taps are handled by
     * onClicked and onExpandCollapseClicked.
     */
    private val adapter = PerformanceRecordAdapter(this::onClicked, this::onExpandCollapseClicked)

    private val viewModel: PerformanceRecordListVM by bindViewModel {
        parametersOf(state.keys, state.headId)
    }

    /**
     * Set in createdMenu; until then the null-safe calls in showViewState leave the filter icon
     * unchanged.
     */
    private var filterItem: MenuItem? = null

    /**
     * The same list instance is passed to the manual measurement dialog and refilled in place by
     * showViewState, so the dialog sees the latest keys.
     */
    private val measuringKeys = mutableListOf<String>()

    private fun observeViewModel() {
        viewModel.isRefreshing.observe(act) { binding.refreshLayout.isRefreshing = it }

        viewModel.viewState.observe(act, this::showViewState)
    }

    private fun createFabMenu() {
        val menuItems = listOf(
            FloatingMenuItem(
                R.drawable.folder_star,
                R.string.createMeasurementManual
            ) {
                // On confirm, createHeadAndPositions is called and builds exactly one position
                // from the entered values and the lambda's argument.
                CreateMeasurementDialog.show(act, true, "", null, measuringKeys) { values ->
                    viewModel.createHeadAndPositions(state.keys) {
                        listOf(OversizesPositionEntry.fromMeasurementValues(state.keys, it, values))
                    }
                }
            },
            FloatingMenuItem(
                R.drawable.ruler,
                R.string.createMeasurementPredefined
            ) {
                openPredefinedPositions()
            },
        )
        binding.fab.createFloatingActionMenu(menuItems.toTypedArray())
    }

    private fun openPredefinedPositions() {
        // The selection made on that screen comes back through onActivityResult as a
        // MultiSelectPredefined result.
        act.startAs(ActivityState.DOSListState(DOSListViewType.MultiSelectPredefined))
    }

    /**
     * Actions that are available for every [PerformanceRecord.State] in the given list.
     */
    private fun intersectActions(list: List<PerformanceRecord.Item>): List<OversizesStateAction> {
        if (list.isEmpty()) return listOf()
        // Keying by state keeps only the last item's action list per state, so one list per state
        // is compared. For example, A(S1,[x,y]), B(S1,[y]) and C(S2,[x]) give {S1:[y], S2:[x]},
        // whose intersection is empty.
        val group = list.associate { it.state to it.availableActions }
        return group
            .values
            .reduce { acc, actions -> acc.intersect(actions).toList() }
    }

    /**
     * In a list mixed with different [PerformanceRecord.State]s, make a union of actions available to apply.
     */
    private fun unionActions(list: List<PerformanceRecord.Item>): List<OversizesStateAction> {
        if (list.isEmpty()) return listOf()
        // Same per-state grouping as intersectActions, but union keeps the accumulated order and
        // appends new actions, so the first state's actions come first.
        return list.associate { it.state to it.availableActions }.values.reduce { acc, actions -> acc.union(actions).toList() }
    }

    private fun requiresInput(action: OversizesStateAction): Boolean {
        // Any action that sets a reported quantity, or allows at least one worker or co-worker,
        // must go through the input dialog.
        return (action.setReportedQuantity || action.maxNumberOfWorkers > 0 || action.maxNumberOfCoWorkers > 0)
    }

    private fun showInputDialog(map: Map<PerformanceRecord.Item, OversizesStateAction>, action: PerformanceRecord.Action) = act.launchWhenCreated {
        // This call runs inside launchWhenCreated, so the worker options are loaded before the
        // input dialog is built.
        val peopleOptions = viewModel.getWorkers()
        val binding = ViewPerformanceRecordAmountInputBinding.inflate(act.layoutInflater)
        // The input adapter uses this callback to pick co-workers: the preselected people become
        // indices, and the number that can be chosen is capped at maxSelectionCount.
        val adapter = PerformanceRecordInputAdapter(map) { preselection, maxSelectionCount, onSelected ->
            Dialog.show(act) {
                title = getFormattedString(R.string.performanceRecordCoWorkersHint, preselection.size, maxSelectionCount)
                choiceStyle = Dialog.ChoiceStyle.MultiChoice(
                    peopleOptions.map { it.second },
                    peopleOptions.indicesOf(preselection),
                    maxSelectionCount,
                    true
                ) { dialog, selected ->
                    dialog.setTitle(getFormattedString(R.string.performanceRecordCoWorkersHint, selected.size, maxSelectionCount))
                }
                positiveAction = Dialog.ButtonAction.ok { dialog ->
                    val selected = dialog.selectedItemIndices.map { peopleOptions[it] }
                    onSelected(selected)
                }
            }
        }
        binding.rv.adapter = adapter
        binding.rv.addDividerDecoration(act)

        Dialog.show(act) {
            view = binding.root
            neutralAction = Dialog.ButtonAction.cancel()
            positiveAction = Dialog.ButtonAction(R.string.imagepicker_permission_ok) {
                // Each item is sent once, together with the quantity, workers and co-workers
                // entered in the adapter, as a single call with the chosen action; cancel sends
                // nothing.
                viewModel.onActionPerformed(
                    map.map {
                        PerformanceRecordListVM.PerformedActionItem.from(
                            it.key,
                            adapter.reportedQuantity(it.key),
                            adapter.reportedWorkers(it.key),
                            adapter.reportedCoWorkers(it.key),
                        )
                    },
                    action
                )
            }
        }
    }

    internal fun onClicked(item: AdapterItem) {
        Log2.d("onClicked($item)")
        when (item) {
            is AdapterItem.Item -> viewModel.onItemClicked(item.record)
            is AdapterItem.Header -> viewModel.onHeaderClicked(item)
        }
    }

    internal fun onExpandCollapseClicked(item: AdapterItem) {
        Log2.d("onExpandCollapseClicked($item)")
        // Plain items have nothing to expand or collapse.
        when (item) {
            is AdapterItem.Item -> {}
            is AdapterItem.Header.SubHeader -> viewModel.onSubHeaderExpandCollapse(item)
            is AdapterItem.Header.RootHeader -> viewModel.onRootHeaderExpandCollapse(item)
        }
    }

    internal fun onFilterClicked() {
        // The current filter is passed along so the list screen can start with it preselected.
        act.startAs(ActivityState.DOSListState(DOSListViewType.MultiSelectFilter, viewModel.selectedFilter))
    }

    private fun performAction(apiString: String, items: List<PerformanceRecord.Item>) {
        val itemsWithAction = mutableMapOf<PerformanceRecord.Item, OversizesStateAction>()
        val itemsWithoutAction = mutableListOf<PerformanceRecord.Item>()

        // Items that lack the chosen action are dropped. With action X, an item needing input goes
        // to the dialog, one that does not goes straight to the view model, and one without X is
        // ignored.
        items.forEach { item ->
            val oversizesAction = item.availableActions.firstOrNull { it.enumRaw == apiString }
            if (oversizesAction != null) {
                if (requiresInput(oversizesAction)) {
                    itemsWithAction[item] = oversizesAction
                } else {
                    itemsWithoutAction += item
                }
            }
        }
        // If no PerformanceRecord.Action matches the string, nothing is performed, not even for
        // the items that need no input.
        val action = PerformanceRecord.Action.values().firstOrNull { it.apiString == apiString } ?: return

        // The dialog is launched asynchronously, so the direct items below are submitted before
        // any input is confirmed.
        if (itemsWithAction.isNotEmpty()) showInputDialog(itemsWithAction, action)

        // This call is made even when the list is empty.
        viewModel.onActionPerformed(itemsWithoutAction.map { PerformanceRecordListVM.PerformedActionItem(it) }, action)
    }

    internal fun onMenuItemClicked() {
        // Only records count here; selected headers are filtered out.
        val grup = viewModel.selectedItems()
            .filterIsInstance<PerformanceRecord.Item>()
        val union = unionActions(grup)

        // Without any action there is no dialog to show.
        if (union.isEmpty()) return
        val intersection = intersectActions(grup)

        // Actions that are not available for every selected state are shown disabled.
        val intersections = union.subtract(intersection).map { union.indexOf(it) }
        // With union [x,y,z] and intersection [y], the disabled indices are [0,2], so only y can
        // be chosen.
        MaterialDialog.Builder(act)
            .title(R.string.selectAnAction)
            .items(union.map { it.displayText })
            .itemsDisabledIndices(*intersections.toTypedArray())
            .negativeText(android.R.string.cancel)
            .itemsCallback { _, _, position, _ ->
                performAction(union[position].enumRaw, grup)
            }
            .show()
    }

    private fun showViewState(state: PerformanceRecordViewState) {
        // Refills the list the FAB dialog already holds instead of replacing it.
        measuringKeys.update(state.measuringKeys)
        val list = state.performanceRecords

        if (state.isFilterApplied) {
            filterItem?.setIcon(R.drawable.filter)
        } else {
            filterItem?.setIcon(R.drawable.filter_outline)
        }

        val toAdapter = mutableListOf<AdapterItem>()

        list.forEach { record ->
            when (record) {
                is PerformanceRecord.Header.SubHeader -> {
                    // Children are the records whose headerId contains this header's id. Checked
                    // and checkable need all children, visible needs any, so a header with no
                    // children is checked and checkable but not visible.
                    val c  = list.filterIsInstance<PerformanceRecord.Item>().filter { it.headerId.contains(record.id) }
                    fun setAllCheckable() = c.all { it.isCheckable }
                    fun setChecked() = c.all { it.isChecked }
                    fun setVisible() = c.any { it.isVisible }

                    val a = AdapterItem.Header.SubHeader(record.id,
                        record.state,
                        record.title,
                        record.colorCode,
                        setChecked(),
                        setVisible(),
                        setAllCheckable(),
                        record.subtitle
                    )
                    // Sub headers are added only when the record itself is visible, while root
                    // headers are always added.
                    if (record.isVisible) toAdapter += a
                }
                is PerformanceRecord.Item -> {
                    if (record.isVisible) toAdapter += AdapterItem.Item(record)
                }
                is PerformanceRecord.Header.RootHeader -> {
                    val c = list.filterIsInstance<PerformanceRecord.Item>().filter { it.headerId.contains(record.id) }

                    fun setVisible() = c.any { it.isVisible }
                    fun setChecked() = c.all { it.isChecked }
                    fun setAllCheckable() = c.all { it.isCheckable }
                    val a = AdapterItem.Header.RootHeader(
                        record.id,
                        record.state,
                        record.title,
                        record.colorCode,
                        setChecked(),
                        setVisible(),
                        setAllCheckable(),
                        record.subtitle
                    )
                    toAdapter += a
                }
            }
        }
        // Replaces the adapter contents with the rebuilt flat list of rows.
        adapter.submitList(toAdapter)
    }

    /**
     * The filter item must stay first, because createdMenu takes items[0] as the filter icon.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> = listOf(
        FilterToolbarItem(click = this::onFilterClicked),
        RegularToolbarItem(R.string.homepage, R.drawable.sort_variant_white, click = { viewModel.toggleViewType() }),
        DoneToolbarItem(false, this::onMenuItemClicked)
    )

    override fun createView(ui: AnkoContext<MainActivity>): View {
        // Inflating here is what sets the lateinit binding used by setupViews.
        binding = ActivityPerformanceRecordListBinding.inflate(act.layoutInflater)
        ui.setToolbarTitle(R.string.performanceRecords)
        ui.setToolbarSubtitle(state.toolbarSubtitle)
        AnkoInternals.addView(ui, binding.root)
        return binding.root
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        super.createdMenu(items, activity)
        // Relies on createMenu putting the filter item first.
        filterItem = items[0]
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            133 -> {
                // The ViewType extra tells which kind of selection came back, predefined positions
                // or a filter.
                val viewType = data?.getSerializableExtra("ViewType") as? DOSListViewType
                if (data == null || viewType == null) return
                when (viewType) {
                    DOSListViewType.MultiSelectPredefined -> {
                        // Selected predefined entries are keyed by string, and a head is created
                        // before positions are made from them.
                        val map: Map<String, MeasurementValues> = data.getMap("SELECTED_ITEMS")
                        viewModel.createHeadAndPositions(state.keys) {
                            viewModel.createPositionsFor(state.keys, it, map)
                        }
                    }
                    DOSListViewType.MultiSelectFilter -> {
                        // Filter selections are grouped by DOSType and passed to the view model as
                        // they are.
                        val map: Map<DOSType, Map<String, MeasurementValues>> = data.getMap("SELECTED_ITEMS")
                        viewModel.setFilter(map)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        // Views are set up before observing, so the adapter and refresh layout exist when the
        // first state arrives.
        setupViews()
        observeViewModel()
    }

    private fun setupViews() {
        binding.list.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
        // Whether the FAB shows depends on the screen this list was opened from.
        binding.fab.showIf(state.originScreen.canShowCreateMeasurementFab)
        createFabMenu()
    }

    /**
     * RoomStructure checks the create permission when it is constructed unless a value is passed,
     * while DetailView always allows the FAB.
     */
    sealed class OriginScreen(val canShowCreateMeasurementFab: Boolean) : Parcelable {
        @Parcelize
        data class RoomStructure(val showCreateMeasurementFab: Boolean = can(Permission.adm_oversize_item_create)) : OriginScreen(showCreateMeasurementFab)

        @Parcelize
        object DetailView : OriginScreen(true)
    }
}
