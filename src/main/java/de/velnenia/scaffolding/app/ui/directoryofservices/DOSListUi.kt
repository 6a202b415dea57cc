/*
 * Runs a tabbed directory-of-services list screen. It builds the view and feeds the view model's
 * LiveData into the toolbar title and subtitle, a sync progress dialog and a pager with one list
 * per service type. It also adds search, a supplier filter and, for selectable views, a done
 * action. onViewCreated must run after createView, because the observers write into view. Restored
 * state comes from the bundle written by onSaveInstanceState, and a saved selection there wins
 * over the constructor's preselection.
 */
package de.velnenia.scaffolding.app.ui.directoryofservices

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.scaffolds.DOSType
import de.velnenia.scaffolding.app.god.FilterToolbarItem
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.ui.dialogs.ManualMeasurementInfo
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableMultiSelectDialog
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.elapsedTimeUntilNow
import de.velnenia.scaffolding.app.utilities.extensions.disable
import de.velnenia.scaffolding.app.utilities.extensions.enable
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.createScrollbarRecyclerView
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.joda.time.DateTime

class DOSListUi(
    val viewType: DOSListViewType,
    val preselectedItems: Map<DOSType, Map<String, MeasurementValues?>>?
) : UI() {

    val viewModel: DOSViewModel by bindViewModel()

    // Set once the user hides the progress dialog; it is not shown again afterwards
    internal var hideDialog = false
    /**
     * Built on the first progress update and reused after that; it needs act, so it must not be
     * touched before the activity is attached. It is a determinate bar with a maximum of 100.
     */
    private val progressDialog by lazy {
        MaterialDialog.Builder(act)
            .content(R.string.dosProgress)
            .onPositive_(R.string.hideDialog) { hideDialog = true }
            .canceledOnTouchOutside(false)
            .progress(false, 100)
            .build()
    }
    private var filterMenuItem: MenuItem? = null
    private var searchMenuItem: MenuItem? = null
    internal var snackbar: Snackbar? = null
    internal lateinit var view: DOSListView

    private fun observeSync() {
        // Both sync observers write the same subtitle, so whichever LiveData emits last decides
        // the text.
        if (viewType.isSyncable) {
            viewModel.lastSynced.observe(act) { updateLastSyncTitle(it) }
            viewModel.elapsedTime.observe(act) { updateLastSyncTitle(it) }
            viewModel.progress.observe(act) { updateProgress(it) }
        }
    }

    /**
     * Once the dialog has been hidden, every later update is ignored. Otherwise, 40 sets the bar
     * to 40 with the in-progress text and shows the dialog if needed, while 100 swaps in the done
     * text. The dialog is not dismissed here.
     */
    private fun updateProgress(it: Int) {
        if (hideDialog) {
            return
        }
        progressDialog.setProgress(it)
        if (it == 100) {
            progressDialog.setContent(R.string.dosProgressDone)
        } else {
            progressDialog.setContent(R.string.dosProgress)
        }
        if (progressDialog.isShowing) {
            return
        }
        progressDialog.show()
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        // Pull-to-refresh is forwarded to viewModel.refresh, and refreshLayout is the root view
        // handed back to the framework.
        view = DOSListView.instantiate(ui, viewType) { viewModel.refresh() }
        ui.setToolbarTitle(R.string.directoryOfServices)
        return view.refreshLayout
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        super.onViewCreated(act, bundle)
        // getInt gives 0 for a bundle without the key; the value is null only when there is no
        // bundle at all.
        val selectedTab = bundle?.getInt("SELECTED_TAB")
        val measurementInfo = bundle?.getParcelable<ManualMeasurementInfo>(MEASUREMENT_INFO)
        // The as? cast gives null when the stored value is not a Map, so preselectedItems is used
        // instead. The generic key and value types are not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        val savedSelection =
            bundle?.getSerializable(SELECTED_ITEMS) as? Map<DOSType, Map<String, MeasurementValues?>>
        observeMeasurementInfo()
        observeSync()
        observeItems(selectedTab, savedSelection ?: preselectedItems)

        onViewCreated(measurementInfo)
    }

    private fun observeItems(
        pos: Int?,
        dosPack: Map<DOSType, Map<String, MeasurementValues?>>?
    ) {
        // Each emission pairs a resource with the ids of the expanded rows. The snackbar is
        // cleared before anything else, and data is passed on whenever present, even while loading
        // or on error, before the status is dispatched.
        viewModel.items.observe(act) { result ->
            val (resources, expandedIds) = result
            dismissSnackbar()
            resources.data?.let {
                updateViewPager(it, pos, dosPack, expandedIds, viewModel::toggleExpandState)
            }
            when (resources.status) {
                Resource.Status.SUCCESS -> onSuccess()
                Resource.Status.NO_INTERNET -> onNoInternet()
                Resource.Status.LOADING -> onLoading()
                Resource.Status.ERROR -> onError(resources.message)
            }
        }
    }

    private fun observeMeasurementInfo() {
        viewModel.measurementInfo.observe(act) {
            updateTitle(it)
        }
    }

    /**
     * A blank name shows the generic title and leaves the subtitle as it is. Otherwise the name
     * becomes the subtitle, which the sync observers may overwrite later.
     */
    private fun updateTitle(it: ManualMeasurementInfo) {
        val title = if (it.name.isBlank()) {
            R.string.directoryOfServices.s()
        } else {
            act.supportActionBar?.setSubtitle(it.name)
            R.string.dosListToolbarTitle.s()
        }
        act.supportActionBar?.setTitle(title)
    }

    private fun updateLastSyncTitle(time: DateTime?) {
        // A null time means no sync has happened yet, so the "never" text is shown.
        val timestamp =
            time?.elapsedTimeUntilNow(act) ?: R.string.never.s()
        act.supportActionBar?.setSubtitle(R.string.allLastSync.s() + ": " + timestamp)
    }

    private fun updateFilterIcon(values: FilterValues) {
        // The outline icon means no supplier filter is set, whether the list is null or empty.
        val filterIcon = if (values.suppliers.isNullOrEmpty()) {
            R.drawable.filter_outline
        } else {
            R.drawable.filter
        }
        filterMenuItem?.setIcon(filterIcon)
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        super.createMenu(activity)
        // listOfNotNull drops the done item for non-selectable views. Search must come first and
        // the filter second, because createdMenu reads the items by these positions.
        return listOfNotNull(
            SearchToolbarItem(),
            createFilterItem(),
            createDoneItem()
        )
    }

    private fun createFilterItem() =
        FilterToolbarItem {
            // The button stays disabled while the supplier heads load off the main thread, and it
            // is enabled again on the UI thread before the dialog opens. orNullIfEmpty turns a
            // cleared selection into no filter, which matches the outline icon.
            filterMenuItem?.disable()
            doAsync {
                val values = viewModel.fetchHeads()
                    .map {
                        SearchableItem(it.id, it.displayString)
                    }
                val preselectedFilter = viewModel.filterValues.suppliers ?: emptyList()
                uiThread {
                    filterMenuItem?.enable()
                    SearchableMultiSelectDialog(
                        act,
                        R.string.filter,
                        items = values,
                        preselected = preselectedFilter,
                        showSelectAll = true
                    ) { selected ->
                        val filterValues = FilterValues(selected.orNullIfEmpty())
                        updateFilterIcon(filterValues)
                        viewModel.filter(filterValues)
                    }
                }
            }
        }

    private fun createDoneItem(): RegularToolbarItem? =
        if (viewType.isSelectable) {
            RegularToolbarItem(
                R.string.done,
                R.drawable.check
            ) { onDone() }
        } else {
            null
        }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        super.createdMenu(items, activity)
        // These indexes follow the item order built in createMenu.
        searchMenuItem = items[0]
        filterMenuItem = items[1]
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The selection is copied into a HashMap so it can be stored as Serializable. Without a
        // pager adapter an empty map is saved, and on restore this non-null empty map takes the
        // place of preselectedItems.
        outState.putInt("SELECTED_TAB", view.viewPager.currentItem)
        outState.putParcelable(MEASUREMENT_INFO, viewModel.measurementInfo.value)
        val adapterSelected: Map<DOSType, Map<String, MeasurementValues?>>? =
            view.pagerAdapter?.getSelectedItems()
        outState.putSerializable(SELECTED_ITEMS, HashMap(adapterSelected ?: emptyMap()))
    }

    override fun onSearched(query: String) {
        super.onSearched(query)
        search(query)
    }

    class Adapter(
        private val tabLayout: TabLayout,
        private val viewType: DOSListViewType,
        private val preselected: Map<DOSType, Map<String, MeasurementValues?>>,
        private val onExpandRowClicked: (String) -> Unit
    ) : PagerAdapter() {

        /**
         * Unknown is left out, and the enum order fixes the tab order, so a tab's position is its
         * index in this list.
         */
        val types = DOSType.values().filter { it != DOSType.Unknown }.toList()
        /**
         * Filled only by submit, so a type whose list has not arrived yet has no entry here.
         */
        private val itemCounts = mutableMapOf<DOSType, Int>()
        /**
         * There is one long-lived list adapter per type, so selections survive pages being
         * destroyed and rebuilt.
         */
        private val adapters = types.associateWith {
            DOSListAdapter(
                viewType,
                preselected[it],
                onExpandRowClicked
            )
        }

        /**
         * Maps each type to the current selection of its list adapter.
         */
        internal fun getSelectedItems() = adapters.mapValues {
            it.value.getSelected()
        }

        /**
         * Merges the per-type maps with +, so if the same key appears under two types, the later
         * type in types wins.
         */
        internal fun getSelectedValues() = getSelectedItems().values.reduce { all, next ->
            all + next
        }

        /**
         * The page object is the RecyclerView itself, as returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, obj: Any) = obj == view

        override fun getCount() = types.size

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping the
         * old ones.
         */
        override fun getItemPosition(any: Any) = PagerAdapter.POSITION_NONE

        /**
         * Only the RecyclerView is new here; it is attached to the existing adapter for that type,
         * and sticky headers are added.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val listAdapter = adapters[types[position]]
            return container.createScrollbarRecyclerView().apply {
                adapter = listAdapter
                addStickyHeaders(listAdapter as DOSListAdapter)
            }
        }

        /**
         * Submits the list, records its size and then retitles the matching tab directly. A list
         * of 12 items gives "<type display string> (12)".
         */
        fun submit(type: DOSType, list: List<DosItemUI>) {
            adapters[type]?.submitList(list)
            itemCounts[type] = list.size
            tabLayout.getTabAt(types.indexOf(type))?.setText(
                getPageTitle(types.indexOf(type))
            )
        }

        override fun getPageTitle(position: Int): CharSequence? =
            "${types[position].toDisplayString()} (${itemCounts[types[position]]})"

        /**
         * Only the view is removed; its list adapter stays in adapters for the next
         * instantiateItem.
         */
        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }

    /**
     * These are bundle and extra keys; the selected tab is stored under the literal
     * "SELECTED_TAB".
     */
    companion object {
        const val EXTRA_VIEW_TYPE = "ViewType"
        const val MEASUREMENT_INFO = "MEASUREMENT_INFO"
        const val SELECTED_ITEMS = "SELECTED_ITEMS"
    }
}
