/*
 * Shows one tab of working orders in a RecyclerView and picks which shared view-model list to
 * observe from the tab type stored in the fragment arguments. createInstance writes the type's
 * ordinal, onCreate reads it back, and onViewCreated then builds the adapter, list observers and
 * placeholder, so the type must be set before the view exists. Each list emission goes through
 * updateList into the adapter, and the mine and all tabs scroll once to the current order on their
 * first non-empty list. A left swipe finishes an order and a right swipe opens its documentation.
 * Adapter data changes are passed to onDataChanged, and returning to the foreground refreshes the
 * day overview.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.dialogs.EntityLongClickDialog
import de.velnenia.scaffolding.app.ui.dialogs.WorkingOrderDialogAction
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.ViewType
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.EntityListViewModel
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.SubtitleOrigin
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.SubtitleState
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoFilterSortPrefs
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoViewState
import de.velnenia.scaffolding.app.utilities.ForegroundObserver
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.extensions.dp
import de.velnenia.scaffolding.app.utilities.extensions.registerDataObserver
import de.velnenia.scaffolding.app.utilities.extensions.registerOnScrollListener
import de.velnenia.scaffolding.app.utilities.extensions.removeItemDecoration
import de.velnenia.scaffolding.app.utilities.extensions.scrollToPos
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.views.NPALinearLayoutManager
import de.velnenia.scaffolding.app.utilities.views.SwipeDirection
import de.velnenia.scaffolding.app.utilities.views.SwipeInfo
import de.velnenia.scaffolding.app.utilities.views.linkFakeScrollBarWithByScrolled
import de.velnenia.scaffolding.databinding.FragmentWorkordersBinding
import logging.Log2
import org.jetbrains.anko.textResource
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class WorkingOrderListFragment : ScopeFragment(), ForegroundObserver {

    /**
     * The cast runs on first use, so the host activity must be a WorkingOrderListActivity.
     */
    private val workingOrderActivity: WorkingOrderListActivity by lazy { activity as WorkingOrderListActivity }
    private var _binding: FragmentWorkordersBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    internal val binding: FragmentWorkordersBinding get() = _binding!!

    lateinit var woAdapter: WoListAdapter
    lateinit var type: TabPermissions
    /**
     * Receives the adapter's current entries after every adapter data change, once
     * observeDataChanges has registered.
     */
    var onDataChanged: ((List<WorkingOrderEntry>) -> Unit)? = null

    /**
     * Kept across calls so the decoration added last can be removed before a new one is added.
     */
    private var stickyHeaderDecoration: RecyclerView.ItemDecoration? = null


    /**
     * Shared with the activity, so every tab reads the same lists and subtitle state.
     */
    private val entityViewModel: EntityListViewModel by sharedViewModel(
            parameters = { parametersOf(WoFilterSortPrefs(), ViewType.FOR_WORKING_ORDER) })

    private val woRepo: WorkingOrderRepository by inject()
    private val addEditHoursRepo: AddEditHoursRepository by inject()

    internal fun onSwipe(info: SwipeInfo) {

        Log2.d(info.toString())

        // getOrNull ignores swipes on positions that no longer exist, for example after the list
        // shrank mid-gesture.
        val entry = woAdapter.viewStateList.getOrNull(info.position)?.wo ?: return

        when (info.direction) {

            SwipeDirection.LEFT -> finishWorkingOrder(entry)

            SwipeDirection.RIGHT -> showDocumentation(entry, info.position)

            else -> {
            }
        }
    }

    private fun finishWorkingOrder(entry: WorkingOrderEntry) {

        // Entries that cannot become a BookableEntity are left in the list, and nothing happens.
        val finishableEntity = BookableEntity.from(entry) ?: return

        // Removed from the adapter first, so the row disappears before the finish action runs.
        woAdapter.removeWo(entry)

        WorkingOrderDialogAction.executeSingleItemAction(
                finishableEntity,
                UpdateAction.FINISH,
                EntityLongClickDialog.FinishedAction.Finished,
                workingOrderActivity)
    }

    private fun showDocumentation(entry: WorkingOrderEntry, pos: Int) {

        //Disable visual changing of the item
        woAdapter.notifyItemChanged(pos)

        WorkingOrderDialogAction
                .onDocumentationClicked(
                        workingOrderActivity,
                        WoBookable(entry))
    }

    private fun scrollToCurrentWo() {

        // findCurrentWoPosition returns -1 for tabs other than mine and all, or when no entry
        // qualifies, and then the position is left unchanged.
        val scrollPosition = findCurrentWoPosition(this)
        if (scrollPosition != -1) {
            binding.recyclerView.scrollToPos(scrollPosition)
        }
    }

    /**
     * The default is evaluated at each call, so a plain scrollTo() targets the adapter's current
     * lastSelected; unknown orders return without scrolling.
     */
    fun scrollTo(wo: ProjectWo? = woAdapter.lastSelected) {

        val selectedPos = woAdapter.positionOf(wo) ?: return
        binding.recyclerView.scrollToPos(selectedPos)
    }

    fun selectAllItems() {
        // Rows whose order cannot become a BookableEntity are skipped.
        val entries = woAdapter.viewStateList.mapNotNull { BookableEntity.from(it.wo) }

        woAdapter.multiSelectController?.addSelectedEntries(entries.toTypedArray(), isLongPress = true)
        // Rebinds rows from position 0 so they redraw in their selected state.
        woAdapter.notifyItemRangeChanged(0, entries.size)
    }

    private fun observeDataChanges() {
        // Requires the adapter set by initUi; if none is set yet, no observer is registered.
        binding.recyclerView.adapter?.registerDataObserver {
            onDataChanged?.also {
                val entries = woAdapter.viewStateList.map { it.wo }
                it.invoke(entries)
            }
        }
    }

    private fun initRecyclerView(view: RecyclerView) {
    }

    /**
     * Recomputes the adapter's color rules, then rebinds every row so they take effect.
     */
    fun invalidateColorIndicatorLogic() {
        woAdapter.invalidateColorIndicatorLogic()
        woAdapter.notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        woAdapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Only the ordinal is stored, which onCreate maps back through TabPermissions.values().
         */
        fun createInstance(type: TabPermissions) = WorkingOrderListFragment().apply {
            arguments = Bundle().apply { putInt("type", type.ordinal) }
        }

        /**
         * Declared as an extension in the companion, so it uses the fragment's private members.
         */
        private fun WorkingOrderListFragment.initUi() {
            woAdapter = WoListAdapter(workingOrderActivity, addEditHoursRepo, woRepo, workingOrderActivity.multiSelectController) { openWorkingOrder(it) }
            binding.recyclerView.run {
                layoutManager = NPALinearLayoutManager(workingOrderActivity)

                workingOrderActivity.floatingActionMenu.registerOnScrollListener(this, entityViewModel.fabPerms)
                adapter = woAdapter

                // Drops the stored decoration before adding a new one, so the field always holds
                // the current decoration.
                removeItemDecoration(stickyHeaderDecoration)
                stickyHeaderDecoration = addStickyHeaders(woAdapter)

            }

            // Shared by both observers below; it makes the automatic scroll happen only on the
            // first non-empty list. An empty first emission does not use it up.
            var scrollPending = true
            when (type) {

                // The day overview tab only updates its list and never scrolls automatically.
                TabPermissions.day_overview -> entityViewModel.todayWos.observe(viewLifecycleOwner) { updateList(it) }

                TabPermissions.mine -> entityViewModel.myWos.observe(viewLifecycleOwner) {
                    updateList(it)
                    if (scrollPending && it.isNotEmpty()) {
                        scrollPending = false
                        scrollToCurrentWo()
                    }
                }

                TabPermissions.all -> entityViewModel.wos.observe(viewLifecycleOwner) {
                    updateList(it)
                    if (scrollPending && it.isNotEmpty()) {
                        scrollPending = false
                        scrollToCurrentWo()
                    }
                }

                else -> {
                }
            }

            val subtitleOrigin: SubtitleOrigin = SubtitleOrigin.fromTabPermissions(type)

            entityViewModel.subtitleState(subtitleOrigin)
                    .observe(viewLifecycleOwner, Observer {
                        onSubtitleStateChanged(subtitleOrigin, it)
                    })
            // Runs before any observer has delivered data, so with an empty adapter it finds -1
            // and does not scroll.
            scrollToCurrentWo()
        }

        private fun WorkingOrderListFragment.updateList(entries: List<WoViewState>) {

            Log2.d("OnNewWorkingOrder: ${entries.size} ($type)")

            woAdapter.updateWos(entries)
            // The placeholder is visible exactly when the new list is empty.
            binding.noWorkingOrders
                    .showIf(entries.isEmpty())
        }

        private fun findCurrentWoPosition(activity: WorkingOrderListFragment): Int {
            // Example: if the orders are A (tomorrow), B (yesterday) and C (last week), only B and
            // C are before now; the sorted first of those decides the target, and its index in the
            // unsorted adapter list is returned.
            val scrollPosition: Int = if (isMineOrAllTab(activity)) {

                // position of the first working order dated before now, in sorted order
                val entry = activity.woAdapter.viewStateList
                        .filter { it.wo.dateUtc!!.isBeforeNow }
                        .map { it.wo }
                        .sorted()
                        .firstOrNull()

                // When firstOrNull gives null, indexOf finds no match and returns -1.
                activity.woAdapter.viewStateList
                        .map { it.wo }
                        .indexOf(entry)
            } else {
                -1
            }
            return scrollPosition
        }

        private fun isMineOrAllTab(activity: WorkingOrderListFragment) =
                activity.type == TabPermissions.all || activity.type == TabPermissions.mine

        private fun WorkingOrderListFragment.onSubtitleStateChanged(origin: SubtitleOrigin, it: SubtitleState) {
            workingOrderActivity.updateSubtitleState(origin, it)
        }

        private fun WorkingOrderListFragment.openWorkingOrder(entry: WorkingOrderEntry) {
            workingOrderActivity.clickedBookable(WoBookable(entry), true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onViewCreated, because initUi and the subtitle origin read type.
        type = TabPermissions.values()[requireArguments().getInt("type")]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWorkordersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding while the fragment itself may live on, for example on the back
        // stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ties foreground callbacks to the view lifecycle, so onForeground fires only while the
        // view exists.
        registerForegroundObserver(viewLifecycleOwner)

        binding.recyclerView.let {
            // The fake scroll bar moves with the list's scroll offset; 64.dp is passed as a
            // density-scaled pixel value.
            it.linkFakeScrollBarWithByScrolled(view.findViewById(R.id.fakeScrollBar), 64.dp)
            initRecyclerView(it)
        }

        binding.noWorkingOrders.apply {
            textResource = when {
                // Users with create permission get a tappable placeholder that starts
                // CreateWorkingOrderActivity; others get plain text that cannot be tapped or
                // focused.
                can(Permission.adm_wo_create) -> {
                    setOnClickListener { activity?.startActivity(Intent(activity, CreateWorkingOrderActivity::class.java)) }
                    R.string.noWorkingOrdersPlaceholderToCreate
                }
                else -> {
                    binding.noWorkingOrders.isClickable = false
                    binding.noWorkingOrders.isFocusable = false
                    R.string.noWorkingOrdersAvailable
                }
            }
        }

        // initUi must run before observeDataChanges, because it sets the adapter that the data
        // observer attaches to.
        initUi()
        observeDataChanges()
    }

    override fun onForeground() {
        // Refreshes only the day overview, whichever tab this fragment shows.
        entityViewModel.refreshDayOverview()
    }
}
