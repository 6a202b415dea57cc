/*
 * Shows one project's room structure as tabbed pages of bookable entries, driven by a view model
 * created with the project id. The view model's map of tab to live list feeds the pager adapter,
 * and the adapter's selection, expand and click callbacks lead back into view model calls or
 * navigation. Selected entries can be sent to working-order creation under request code 143, and
 * an OK result refreshes the data. A scanned project QR code expands and scrolls to that project,
 * then flashes it once the pager has settled on its tab.
 */
package de.velnenia.scaffolding.app.features.roomstructurelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.QrScannerToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ExpandType
import de.velnenia.scaffolding.app.utilities.QrCodeHelper
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.keyList
import de.velnenia.scaffolding.app.utilities.extensions.pageScrollHandler
import de.velnenia.scaffolding.app.utilities.extensions.startProjectDetail
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityRoomStructureListBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivityForResult
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class RoomStructureList(
    private val state: ActivityState.RoomStructureListState
) : UI() {

    private lateinit var binding: ActivityRoomStructureListBinding

    private val vm by bindViewModel<RoomStructureListViewModel> {
        parametersOf(state.projectId)
    }

    /**
     * Menu clicks in the action mode are passed to onActionModeClicked.
     */
    private val actionModeHelper = RoomStructureListActionMode(this, ::onActionModeClicked)


    /**
     * Page change callback that forwards scroll progress to onPageScrolled; it is registered in
     * setupPager.
     */
    private val selectionHandler by pageScrollHandler(::onPageScrolled)

    private val hoursRepository by inject<AddEditHoursRepository>()
    /**
     * Built on first access. Its callbacks handle item selection, expand or fetch requests, and
     * plain clicks, in that order.
     */
    private val pagerAdapter by lazy {
        RoomStructureListAdapter(act, actionModeHelper, hoursRepository, {e, selected ->
            handleItemSelection(e, selected)
        }, {e, type ->
            onExpand(e, type)
        }, {e ->
            onClick(e)
        })
    }

    // Tab index and the action to run once the pager has settled on that tab
    private var pendingScroll: Pair<Int, () -> Unit>? = null

    private fun observeViewModel() {
        // Each emission replaces the adapter's tab list with the map's keys and observes every
        // tab's live list, submitting updates under that tab.
        vm.tabToProjects.observe(act, Observer {
            it.keyList().let { tabs -> pagerAdapter.tabs = tabs }
            it.forEach { (tab, projects) ->
                projects.observe(act, Observer {
                    pagerAdapter.submit(tab, it)
                })
            }
        })

        vm.isRefreshing.observe(act, Observer { refreshing ->
            binding.refreshLayout.isRefreshing = refreshing
        })
    }

    private fun startCreateWorkingOrder(items: List<BookableEntity>) {
        // The ktr value of each selected entry is sent as a long array under the key
        // "createdWoProjectIdS".
        val ktrs = items.map { e -> e.ktr }

        act.startActivityForResult<CreateWorkingOrderActivity>(
            143,
            "createdWoProjectIdS" to ktrs.toLongArray()
        )
    }

    private fun handleItemSelection(entry: BookableEntity, isSelected: Boolean) {
        // Selection is recorded against the tab that is currently visible.
        val tab = pagerAdapter.tabs[binding.pager.currentItem]
        pagerAdapter.onItemSelected(entry, isSelected, tab)
    }

    private fun onActionModeClicked(item: MenuItem) {
        when (item.itemId) {
            R.id.createWorkingOrders -> {
                startCreateWorkingOrder(pagerAdapter.selectedItems())
            }
            else -> {
                // Any menu item other than createWorkingOrders throws.
                throw IllegalArgumentException("${item.itemId} not supported yet")
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // 143 is the request code used in startCreateWorkingOrder. Other codes are reported
            // through derror and do not throw.
            143 -> {
                handleWorkingOrderResult(resultCode)
            }
            else -> {
                derror(IllegalArgumentException("$requestCode not supported yet"))
            }
        }
    }

    private fun onClick(entry: ProjectEntry) = with(act) {
        startProjectDetail(entry.id)
    }

    private fun onExpand(entry: ProjectEntry, type: ExpandType) {
        // The visible tab's key is passed along so the view model updates the list for that tab.
        val status = pagerAdapter.tabs[binding.pager.currentItem]
        when (type) {
            // FetchOnly only loads sub-projects. ExpandCollapse expands or collapses depending on
            // its expand flag.
            ExpandType.FetchOnly -> {
                vm.fetchSubProjects(entry, status)
            }
            is ExpandType.ExpandCollapse -> {
                if (type.expand) {
                    vm.expand(entry, status)
                } else {
                    vm.collapse(entry, status)
                }
            }
        }
    }


    /**
     * Runs the pending action only when the pager reports the target page with zero offset, and
     * clears it so it runs once. With pending tab 2, a report of position 1 at offset 0.6 does
     * nothing, while position 2 at offset 0 runs the flash.
     */
    private fun onPageScrolled(position: Int, positionOffset: Float) {
        pendingScroll?.let {
            val (pos, cont) = it
            if (position == pos && positionOffset <= 0f) {
                cont()
                pendingScroll = null
            }
        }
    }

    private fun processScannedProject(id: Long) {
        // An unknown id, or a project with sub-projects, is ignored without any feedback.
        val project = vm.getProjectById(id) ?: return
        if (project.hasSubProjects) {
            return
        }
        val tabIndex = pagerAdapter.tabIndexOf(project)
        val status = pagerAdapter.tabs[tabIndex]

        vm.expand(project, status, false)
        pagerAdapter.scrollTo(project)
        // The flash waits until the pager rests on the project's tab, so the highlight is visible.
        pendingScroll = tabIndex to {
            pagerAdapter.flash(project)
        }

        // When the tab is already showing, the handler is called directly with offset 0 so the
        // flash runs at once instead of waiting for a scroll.
        if (binding.pager.currentItem == tabIndex) {
            onPageScrolled(binding.pager.currentItem, 0f)
        } else {
            binding.pager.setCurrentItem(tabIndex, true)
        }
    }

    private fun setupPager() = binding.pager.run {
        binding.pager.adapter = pagerAdapter

        // Tab labels come from the adapter's title for each position.
        TabLayoutMediator(binding.tabLayout, this) { tab: TabLayout.Tab, i ->
            tab.text = pagerAdapter.getTitle(i)
        }.attach()

        // When a tab's list changes, that tab's label is recomputed.
        pagerAdapter.onListChanged = {
            binding.tabLayout.getTabAt(it)?.text = pagerAdapter.getTitle(it)
        }
        registerOnPageChangeCallback(selectionHandler)
    }


    private fun setupRefreshLayout() = binding.refreshLayout.run {
        setOnRefreshListener {
            vm.refresh()
        }
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> = listOf(
        SearchToolbarItem(),
        QrScannerToolbarItem(activity) {
            // A null scan result is ignored. Scans of any type other than a project show a toast.
            if (it == null) return@QrScannerToolbarItem
            val (id, type) = it
            when (type) {
                QrCodeHelper.Type.Projects -> processScannedProject(id)
                else -> Toast.makeText(activity, R.string.unknownProjectScanned, Toast.LENGTH_LONG).show()
            }
        }
    )

    override fun onSearched(query: String) {
        super.onSearched(query)
        // The query is forwarded to the view model after the base class has handled it.
        vm.search(query)
    }

    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui) {
        // binding is assigned here, and onViewCreated relies on it.
        binding = ActivityRoomStructureListBinding.inflate(act.layoutInflater)
        (owner as AppCompatActivity).setSupportActionBar(binding.toolbar)
        setToolbarTitle(R.string.roomStructureTitle)
        setToolbarSubtitle(state.projectName)
        AnkoInternals.addView(this, binding.root)
        binding.root
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)

        // The pager is set up first so onListChanged is installed before observeViewModel starts
        // submitting lists.
        setupPager()
        setupRefreshLayout()
        observeViewModel()
    }

    private fun handleWorkingOrderResult(resultCode: Int) {
        when (resultCode) {
            // Only RESULT_OK triggers a refresh. Any other result leaves the current data
            // unchanged.
            Activity.RESULT_OK -> {
                vm.refresh()
            }
            else -> {
            }
        }
    }

    /**
     * Clears every selection in the adapter and notifies it so the pages redraw without selection
     * marks.
     */
    fun resetSelections() {
        pagerAdapter.clearMultiSelectController()
        pagerAdapter.notifyChanges()
    }
}
