/*
 * Feeds a ViewPager with one list page per entry in a mutable tab-permission list, choosing a
 * project, quotation request or working order list fragment by the permission at each position.
 * Each fragment built in getItem gets an onDataChanged callback bound to its position. When that
 * page is the current one and the activity's split-view detail shows an item missing from the new
 * list, the detail is reset, and working order pages then select their first entry.
 * instantiateItem records every fragment in positionToFragment, which the public methods use to
 * push selection, highlight colour, scrolling and select-all actions to the fragment at a
 * position. Sorting and filtering go to the activity's view model instead.
 */
package de.velnenia.scaffolding.app.activity.workingorderlist

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectListFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.quotationRequest.QuotationListFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.TabPermissions
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.resetDetailFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WorkingOrderListFragment
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.update

import timber.log.Timber

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page's fragment reach the resumed
 * state.
 */
class OverviewAdapter(val act: WorkingOrderListActivity, fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * A new mutable copy of the activity's shared list, so the tab observer can change it without
     * touching the source. The index in this list is the pager position and decides each page's
     * fragment type and title.
     */
    val tabPermissions: MutableList<TabPermissions> = WorkingOrderListActivity.permissions.toMutableList()

    /**
     * Added to the position in getItemId. FragmentPagerAdapter tags fragments by that id and
     * reuses one it already holds under the same tag. With baseId 0 the ids are 0 to n-1; setting
     * it to 10 gives 10 to n+9 and so different tags.
     */
    var baseId: Int = 0

    /**
     * Written only in instantiateItem and never cleared, so an entry can refer to a fragment that
     * is no longer shown. Each lookup therefore checks the type and does nothing on a mismatch.
     */
    var positionToFragment: MutableMap<Int, Fragment> = mutableMapOf()

    init {
        // The observer applies the new tab set to the copy, then notifyDataSetChanged makes the
        // pager read getCount and getItemPosition again.
        act.addTabObserver {
            tabPermissions.update(it)
            notifyDataSetChanged()
        }
    }

    override fun getItem(position: Int): Fragment {

        // day_overview, mine and all fall into the else branch, each giving a working order list
        // for its own permission.
        return when (tabPermissions[position]) {
            TabPermissions.internalProjects -> {
                ProjectListFragment.createInstance(ProjectEntry.Type.INTERNAL_WRITABLE).apply {
                    // The callback keeps the position this fragment was created for; the handlers
                    // compare it with the pager's current item.
                    onDataChanged = { onProjectsChanged(it, position) }
                }
            }
            TabPermissions.quotation_request -> {
                QuotationListFragment().apply {
                    onDataChanged = { onQuotationRequestsChanged(it, position) }
                }
            }
            TabPermissions.externalProjects -> {
                ProjectListFragment.createInstance(ProjectEntry.Type.EXTERNAL).apply {
                    onDataChanged = { onProjectsChanged(it, position) }
                }
            }
            else -> {
                WorkingOrderListFragment.createInstance(tabPermissions[position]).apply {
                    onDataChanged = { onWorkingOrdersChanged(it, position) }
                }
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super either finds the fragment already stored under getItemId's tag or builds one
        // through getItem; either way the map entry for this position is overwritten with it.
        return (super.instantiateItem(container, position) as Fragment).apply {
            positionToFragment[position] = this
        }
    }

    override fun getItemId(position: Int): Long = (baseId + position).toLong()

    /**
     * Returning POSITION_NONE for every object makes the pager drop and re-instantiate all pages
     * after notifyDataSetChanged. This matters because a tab change can move a different
     * permission to a position.
     */
    override fun getItemPosition(o: Any): Int = PagerAdapter.POSITION_NONE

    override fun getCount() = tabPermissions.size

    /**
     * The when has no else branch, so it compiles only while it covers every TabPermissions value;
     * a new value needs a title here.
     */
    private fun getTabTitle(permissions: TabPermissions) = when (permissions) {
        TabPermissions.day_overview -> R.string.todayTab.s()
        TabPermissions.mine -> R.string.myTab.s()
        TabPermissions.all -> R.string.allTab.s()
        TabPermissions.internalProjects -> R.string.internalTab.s()
        TabPermissions.quotation_request -> R.string.quotationRequests.s()
        TabPermissions.externalProjects -> R.string.projects.s()
    }

    override fun getPageTitle(position: Int): CharSequence = getTabTitle(tabPermissions[position])

    private fun onProjectsChanged(list: List<ProjectEntry>, position: Int) {
        // if current selected page doesn't contain the selected item: reset details
        if (act.pager.currentItem != position)
            return


        // No DetailFragment in the split-view slot means there is no shown item to check.
        val detailFragment = act.splitViewFragment as? DetailFragment
                ?: return

        // If the detail shows project X and the reloaded list lacks X, the detail is reset.
        val isReset = !(list.contains(detailFragment.projectEntry))

        resetDetail(isReset)
    }

    private fun onQuotationRequestsChanged(list: List<QuotationRequestEntry>, position: Int) {
        // if current selected page doesn't contain the selected item: reset details
        if (act.pager.currentItem != position)
            return


        val detailFragment = act.splitViewFragment as? DetailFragment ?: return

        val isReset = !(list.contains(detailFragment.request))

        resetDetail(isReset)
    }

    private fun onWorkingOrdersChanged(list: List<WorkingOrderEntry>, position: Int) {
        // if current selected page doesn't contain the selected item: reset details
        if (act.pager.currentItem != position)
            return


        val detailFragment = act.splitViewFragment as? DetailFragment ?: return

        // Same check as for projects, but a reset here is followed by a new selection.
        val isReset = !(list.contains(detailFragment.workingOrder))

        resetDetail(isReset)

        if (isReset) {
            // With a new list [A, B] while the detail shows C, the detail is reset and then A is
            // selected.
            selectFirstWo(list, position)
        }
    }

    private fun resetDetail(isReset: Boolean) {
        if (isReset) {
            act.resetDetailFragment()
        }
    }

    private fun selectFirstWo(list: List<WorkingOrderEntry>, position: Int) {

        // On an empty list nothing is selected and the detail stays reset.
        val entryToSelect = list.firstOrNull() ?: return

        if (isSplitViewEnabledInPrefs(act)) {

            val fragment = positionToFragment[position] as? WorkingOrderListFragment
                    ?: return

            Timber.d("Selecting ${entryToSelect.id} as detail has been reset")

            // Goes through onWoClicked, the adapter's click path, unlike
            // selectWorkingOrderInFragment, which calls selectWo.
            fragment.woAdapter.onWoClicked(entryToSelect)
        }
    }

    /**
     * These select helpers act only in split view and only when the fragment stored for the
     * position has the matching type.
     */
    private fun selectProjectInFragment(entry: ProjectEntry, position: Int) {

        if (isSplitViewEnabledInPrefs(act)) {

            val fragment = positionToFragment[position] as? ProjectListFragment
                    ?: return

            Timber.d("Selecting ${entry.id}")

            fragment.selectProject(entry)
        }
    }

    private fun selectRequestInFragment(entry: QuotationRequestEntry, position: Int) {

        if (isSplitViewEnabledInPrefs(act)) {

            val fragment = positionToFragment[position] as? QuotationListFragment
                    ?: return

            Timber.d("Selecting ${entry.id}")

            fragment.adapter.selectRequest(entry)
        }
    }

    private fun selectWorkingOrderInFragment(entry: WorkingOrderEntry, position: Int) {

        if (isSplitViewEnabledInPrefs(act)) {

            val fragment = positionToFragment[position] as? WorkingOrderListFragment
                    ?: return

            Timber.d("Selecting ${entry.id}")

            fragment.woAdapter.selectWo(entry)
        }
    }

    /**
     * Copies the stored last-selected ids from Prefs into every recorded fragment's adapter and
     * redraws it. Project lists receive the last selected working order id too.
     */
    fun applyLastSelectedItemsColor() {
        positionToFragment.forEach {
            if (it.value is ProjectListFragment) {

                (it.value as ProjectListFragment).run {

                    adapter.lastSelected = Prefs.lastSelectedWorkingOrderId

                    notifyDataSetChanged()
                }
            } else if (it.value is WorkingOrderListFragment) {
                (it.value as WorkingOrderListFragment).run {

                    woAdapter.lastSelected = Prefs.lastSelectedWorkingOrderId

                    notifyDataSetChanged()
                }
            } else if (it.value is QuotationListFragment) {
                (it.value as QuotationListFragment).run {

                    adapter.lastSelected = Prefs.lastSelectedQuotationRequestInList

                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The current page keeps its highlight; every other recorded page loses it.
     */
    fun clearSelectedItemsFromInactiveFragments() {

        positionToFragment.forEach { entry ->

            if (entry.key == act.pager.currentItem)
                return@forEach

            if (entry.value is ProjectListFragment) {

                (entry.value as ProjectListFragment).run {

                    adapter.lastSelected = null

                    notifyDataSetChanged()
                }
            } else if (entry.value is WorkingOrderListFragment) {
                (entry.value as WorkingOrderListFragment).run {

                    woAdapter.lastSelected = null

                    notifyDataSetChanged()
                }
            } else if (entry.value is QuotationListFragment) {
                (entry.value as QuotationListFragment).run {

                    // The quotation adapter takes -1 as its empty selection where the other
                    // adapters take null.
                    adapter.lastSelected = -1

                    notifyDataSetChanged()
                }
            }
        }
    }
    /**
     * Only redraws the adapters; lastSelected values are left as they are.
     */
    fun clearSelectionColorFromAdapters() {
        positionToFragment.forEach {
            when {
                it.value is WorkingOrderListFragment -> (it.value as WorkingOrderListFragment).notifyDataSetChanged()
                it.value is ProjectListFragment -> (it.value as ProjectListFragment).notifyDataSetChanged()
                it.value is QuotationListFragment -> (it.value as QuotationListFragment).notifyDataSetChanged()
            }
        }


    }

    fun invalidateColorIndicatorLogic() {
        // Only working order pages have this indicator logic; other fragment types are skipped.
        positionToFragment.values.filterIsInstance<WorkingOrderListFragment>().forEach { it.invalidateColorIndicatorLogic() }
    }

    /**
     * Project and working order pages scroll to bookable.projectWo(). The quotation page gets a
     * request id only when the bookable is a RequestBookable, otherwise null.
     */
    fun scrollToBookable(bookable: BookableEntity, position: Int) {
        val fragment = positionToFragment[position]

        when (fragment) {
            is ProjectListFragment -> {
                fragment.scrollTo(bookable.projectWo())
            }
            is WorkingOrderListFragment -> {
                fragment.scrollTo(bookable.projectWo())
            }
            is QuotationListFragment -> {
                fragment.scrollTo((bookable as? RequestBookable)?.requestEntry?.id)
            }
        }
    }

    /**
     * Calls each fragment's scrollTo with no argument.
     */
    fun scrollToSelectedBookable(position: Int) {
        val fragment = positionToFragment[position]

        when (fragment) {
            is ProjectListFragment -> {
                fragment.scrollTo()
            }
            is WorkingOrderListFragment -> {
                fragment.scrollTo()
            }
            is QuotationListFragment -> {
                fragment.scrollTo()
            }
        }
    }

    fun applySortType(sortType: SortTypeDialog.SortType, isExternal: Boolean, isQuotationRequest: Boolean) {

        // A distance sort first stores the app's last known location in Prefs before the view
        // model sorts.
        if (sortType.isDistance) {
            Prefs.lastLocation = VeroApp.lastLocation
        }

        when {
            // isExternal is checked first, so it wins when both flags are true; with neither set,
            // working orders are sorted.
            isExternal -> act.viewModel.value.sortProjects(sortType)
            isQuotationRequest -> act.viewModel.value.sortQuotationRequests(sortType)
            else -> act.viewModel.value.sortWorkingOrders(sortType)
        }
    }

    /**
     * Defaults to the page the pager currently shows; a position with no recorded fragment does
     * nothing.
     */
    fun selectAllItemsForPosition(position: Int = act.pager.currentItem) {
        val fragment = positionToFragment[position]

        when (fragment) {
            is WorkingOrderListFragment -> {
                fragment.selectAllItems()
            }
            is ProjectListFragment -> {
                fragment.selectAllItems()
            }
            is QuotationListFragment -> {
                fragment.selectAllItems()
            }
        }
    }

    fun selectBookable(bookable: BookableEntity, position: Int) {
        // Dispatches by bookable subtype; any other subtype does nothing.
        when (bookable) {
            is ProjectBookable -> selectProjectInFragment(bookable.project, position)
            is WoBookable -> selectWorkingOrderInFragment(bookable.wo, position)
            is RequestBookable -> selectRequestInFragment(bookable.requestEntry, position)
        }
    }

    fun applyFilter(filters: List<BasicFilterWrapper>) {
        // The filters go to the shared view model, not to a single page.
        act.viewModel.value.filter(filters)
    }

}
