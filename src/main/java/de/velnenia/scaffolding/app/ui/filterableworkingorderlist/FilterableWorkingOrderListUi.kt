/*
 * An activity that lists working orders on two pager pages, open and finished, or related and
 * unrelated for framed contract projects, with filtering, sorting, search and multi-select.
 * onCreate inflates the binding, registers a time-change receiver, applies any filter passed in
 * the intent, wires the views and then subscribes to the view model. The view model's LiveData
 * fills the two page adapters and a per-page subtitle map, while menu actions persist filter and
 * sort choices to Prefs and push them into the view model, after which the filter icon is
 * recomputed. One-time tap-target hints are gated by Prefs flags.
 */
package de.velnenia.scaffolding.app.ui.filterableworkingorderlist

import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FilterableWorkingOrderFilterData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.EntityListViewModel
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.SubtitleOrigin
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.SubtitleState
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoFilterSortPrefs
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WorkingOrderListActionMode
import de.velnenia.scaffolding.app.utilities.extensions.FilterSortCallback
import de.velnenia.scaffolding.app.utilities.extensions.FilterSortPreselection
import de.velnenia.scaffolding.app.utilities.extensions.TapTargetContent
import de.velnenia.scaffolding.app.utilities.extensions.createBroadcastReceiver
import de.velnenia.scaffolding.app.utilities.extensions.displayTapTarget
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.onPageChanged
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showFilterSortDialog
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import de.velnenia.scaffolding.databinding.ActivityFilterableWorkingorderListBinding

import kotlin.LazyThreadSafetyMode.SYNCHRONIZED

import org.jetbrains.anko.intentFor
import org.koin.android.ext.android.get
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class FilterableWorkingOrderListUi : ScopeActivity() {

	companion object {
		/**
		 * Intent extra keys: ViewTypeExtra carries a parcelable ViewType, FilterData a parcelable
		 * FilterableWorkingOrderFilterData read in onCreate.
		 */
		const val ViewTypeExtra = "viewTypeExtra"
		const val FilterData = "filterData"
	}

	/**
	 * Lazy so it is built only on first access in bindViews, after multiSelectController and the
	 * lazy repositories and viewType can be resolved.
	 */
	private val pagerAdapter: FilterableWorkingOrderListPagerAdapter by lazy {
		FilterableWorkingOrderListPagerAdapter(this, multiSelectController, hoursRepository, woRepository, viewType)
	}
	/**
	 * The callback redraws both page adapters; it must be declared before multiSelectController,
	 * which receives this instance during construction and would otherwise get an uninitialised
	 * value.
	 */
	private val actionMode = WorkingOrderListActionMode(this, false) {
		refreshAdapters()
	}
	private val hoursRepository: AddEditHoursRepository by lazy(SYNCHRONIZED) { get<AddEditHoursRepository>() }
	private val woRepository: WorkingOrderRepository by lazy(SYNCHRONIZED) { get<WorkingOrderRepository>() }
	private val multiSelectController = MultiSelectController<BookableEntity>(actionMode)
	/**
	 * Falls back to FOR_WORKING_ORDER when the extra is absent, so the subtitle, observer and
	 * refresh branches always have a concrete type.
	 */
	private val viewType: ViewType by lazy {
		intent.extras?.getParcelable<ViewType>(ViewTypeExtra) ?: ViewType.FOR_WORKING_ORDER
	}
	private var firstResume: Boolean = true
	/**
	 * The view model starts from the filter and sort type stored in Prefs plus the view type, so a
	 * reopened list shows the last persisted choices.
	 */
	private val entityViewModel: EntityListViewModel by viewModel (
			parameters = { parametersOf(WoFilterSortPrefs(Prefs.filterableWorkingOrderFilter, Prefs.filterableWorkingOrderSortType), viewType) }
	)
	/**
	 * Keyed by pager position: 0 holds the open page's subtitle and 1 the finished page's, both
	 * filled by bindObservers.
	 */
	private val subtitleStates: MutableMap<Int, SubtitleState> = mutableMapOf()
	// Reacts to system time changes: restores the legacy date filter if unset and refreshes the filter icon
	private val timeSetReceiver by lazy {
		createBroadcastReceiver { _, _ ->
			if (Prefs.workingOrderFromDateFilter == null || Prefs.workingOrderToDateFilter == null) {
				entityViewModel.updateLegacyDateFilter()
			}
			updateFilterIcon()
		}
	}

	/**
	 * Last page chosen by the user; starts at 0 and is restored into the pager in bindViews.
	 */
	private var currentPage = 0
	/**
	 * Ensures the finished list of a project view is refreshed only on the first visit to page 1.
	 */
	private var finishedRefreshed = false
	/**
	 * Assigned in onCreateOptionsMenu and passed to the filter/sort popup, which is only reachable
	 * from that menu.
	 */
	private lateinit var menu: Menu
	/**
	 * Nullable because updateFilterIcon can run from the time receiver before the menu exists; the
	 * safe call then skips the icon update.
	 */
	private var filterMenuItem: MenuItem? = null
	private lateinit var searchView: SearchView

	internal lateinit var binding: ActivityFilterableWorkingorderListBinding

	private fun bindViews(data: FilterableWorkingOrderFilterData?) = with(binding) {
		tabLayout.setupWithViewPager(pager)
		val fab = binding.fab
		fab.size = FloatingActionButton.SIZE_NORMAL
		fab.run {
			backgroundTintList = ColorStateList.valueOf(context.getColorRes(R.color.primary))
			setImageResource(R.drawable.plus)
		}
		fab.setOnClickListener {
			val projectId: Long? = data?.project
			// If the project cannot be found the name is null, and startCreateWorkingOrder then
			// opens the screen without preset extras.
			val projectName: String? = projectId?.let { ProjectEntry.fetchById(it)?.kname }
			startCreateWorkingOrder(projectId, projectName)
		}
		// The create button is hidden for users lacking the working-order create permission.
		fab.hideIf(forbidden(Permission.adm_wo_create))
		pager.adapter = pagerAdapter
		pager.currentItem = currentPage
		pager.disableCaching()
		pager.onPageChanged { position ->
			currentPage = position
			updateSubtitle(position)
			// Only project views trigger this lazy refresh, and only once per activity instance
			// because finishedRefreshed stays true.
			if (position == 1 && !finishedRefreshed && viewType == ViewType.FOR_PROJECT) {
				entityViewModel.refreshFinishedWorkingOrders()
				finishedRefreshed = true
			}
		}
	}

	private fun showLongPressTapTarget(view: View) {
		// The long-press hint appears only while the first page is shown and until the user has
		// dismissed it once.
		val showLongPressTarget = !Prefs.hasSeenWoLongPressTapTarget && binding.pager.currentItem == 0
		if (showLongPressTarget) {
			displayTapTarget(view, TapTargetContent(
					R.string.workOrder, R.string.longPressForMoreOptions
			), true) { Prefs.hasSeenWoLongPressTapTarget = true }
		}
	}

	/**
	 * Users without the filter permission use the legacy date filter, so the applied-state check
	 * follows the same split as the filter dialogs.
	 */
	private fun isFilterApplied(): Boolean = if (forbidden(Permission.wo_filter)) entityViewModel.isLegacyFilterApplied() else entityViewModel.isFilterApplied()

	private fun onFilterMenuItemClicked(menuItem: MenuItem) {
		when {
			// Without the filter permission a fullscreen legacy filter dialog opens; its flag is
			// false only for project views, and its result goes straight to the view model.
			forbidden(Permission.wo_filter) -> {
				launchFullscreenDialog(
						DialogState.FilterableWorkingOrderFilter(viewType != ViewType.FOR_PROJECT)) { data: FullscreenDialogData ->
					entityViewModel.filter(data as FilterableWorkingOrderFilterData)
					updateFilterIcon()
				}
			}
			// Otherwise the popup is anchored to the menu item's view and preselected from Prefs;
			// filter results go to updateFilter, sort results to updateSort.
			canAny(Permission.wo_filter, Permission.wo_sort_distance, Permission.wo_sort_position) -> {
				val anchor = findViewById<View>(menuItem.itemId)
				val prefs = FilterSortPreselection(Prefs.filterableWorkingOrderFilter, Prefs.filterableWorkingOrderSortType)
				showFilterSortDialog(anchor, menu, false, false, prefs) { callback ->
					if (callback is FilterSortCallback.OnFilter) updateFilter(callback.filter)
					else if (callback is FilterSortCallback.OnSort) updateSort(callback.sortType)
				}
			}
		}
	}

	private fun updateFilter(filter: List<BasicFilterWrapper>) {
		// Prefs is written first, so the preselection read when the popup next opens matches what
		// the view model now applies.
		Prefs.filterableWorkingOrderFilter = filter
		entityViewModel.filter(filter)
		updateFilterIcon()
	}

	private fun updateSort(newSortType: SortTypeDialog.SortType) {
		Prefs.filterableWorkingOrderSortType = newSortType
		entityViewModel.sortWorkingOrders(newSortType)
	}

	/**
	 * Invoked by the action mode callback so selection changes are redrawn on both pages.
	 */
	private fun refreshAdapters() {
		pagerAdapter.openAdapter.notifyDataSetChanged()
		pagerAdapter.finishedAdapter.notifyDataSetChanged()
	}

	private fun setFilterMenuItem(item: MenuItem?) {
		filterMenuItem = item
		filterMenuItem?.let { updateFilterIcon() }
	}

	internal fun startCreateWorkingOrder(project: Long?, customer: String?) {
		// Extras are sent only when both values exist; note the project name travels under the
		// "customer" key.
		if (project != null && customer != null) {
			startActivity(intentFor<CreateWorkingOrderActivity>(
				"customer" to customer,
				"project" to project
			))
		} else
			startActivity(intentFor<CreateWorkingOrderActivity>())
	}

	private fun updateFilterIcon() {
		val iconRes = if (isFilterApplied()) R.drawable.filter else R.drawable.filter_outline
		filterMenuItem?.setIcon(iconRes)
	}

	/**
	 * Each subtitle observer stores its page's state, then redraws the subtitle for whichever page
	 * is visible, so updates for the hidden page show on the next page change.
	 */
	private fun bindObservers() {
		entityViewModel.subtitleState(SubtitleOrigin.FilterableWorkingOrderList.Open).observe(this) { state: SubtitleState ->
			subtitleStates[0] = state
			updateSubtitle(binding.pager.currentItem)
		}
		entityViewModel.subtitleState(SubtitleOrigin.FilterableWorkingOrderList.Finished).observe(this) { state: SubtitleState ->
			subtitleStates[1] = state
			updateSubtitle(binding.pager.currentItem)
		}
		// Framed contract projects put related orders on page 0 and unrelated ones on page 1
		// instead of open and finished.
		if (viewType == ViewType.FOR_FRAMED_CONTRACT_PROJECT) {
			entityViewModel.relatedWos.observe(this) {
				pagerAdapter.openAdapter.addWorkingOrderList(it)
			}
			entityViewModel.unRelatedWos.observe(this) {
				pagerAdapter.finishedAdapter.addWorkingOrderList(it)
			}
		} else {
			entityViewModel.openWos.observe(this) {
				pagerAdapter.openAdapter.addWorkingOrderList(it)
			}
			entityViewModel.finishedWos.observe(this) {
				pagerAdapter.finishedAdapter.addWorkingOrderList(it)
			}
		}
		entityViewModel.isDownloadingWos.observe(this) {
			binding.progressBarWOSync.showIf(it)
		}
	}

	/**
	 * Hints are chained: the status indicator hint is shown first and the long-press hint only
	 * after it is dismissed; once the first was seen, the long-press hint is offered directly.
	 */
	fun displayWoIndicatorTapTarget(indicator: View, container: View) {
		if (!Prefs.hasSeenWoStateIndicatorTapTarget) {
			displayTapTarget(indicator, TapTargetContent(
					R.string.workingOrderStatus, R.string.filterableWorkingOrderLineHelper
			), true) {
				Prefs.hasSeenWoStateIndicatorTapTarget = true
				showLongPressTapTarget(container)
			}
		} else {
			showLongPressTapTarget(container)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityFilterableWorkingorderListBinding.inflate(layoutInflater)
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(timeSetReceiver, IntentFilter(Intent.ACTION_TIME_CHANGED))
		setContentView(binding.root)
		setSupportActionBar(binding.toolbar)
		supportActionBar!!.run {
			setTitle(R.string.workingOrders)
			setDisplayHomeAsUpEnabled(true)
		}
		val data: FilterableWorkingOrderFilterData? = intent.extras?.getParcelable(FilterData)
		// The intent filter is applied before observers are bound, so the first emitted lists
		// already reflect it.
		applyFilterData(data)
		bindViews(data)
		bindObservers()
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.filterable_workingorder_list, menu)
		this.menu = menu
		val helpItem = menu.findItem(R.id.help)
		helpItem.show(can(Permission.user_help))
		setFilterMenuItem(menu.findItem(R.id.filter))
		val searchItem = menu.findItem(R.id.search)
		searchView = searchItem.actionView as SearchView
		searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
			// Submitting only hides the keyboard and consumes the event; filtering already
			// happened on each text change.
			override fun onQueryTextSubmit(query: String?) = searchView.run { clearFocus(); true }
			override fun onQueryTextChange(newText: String): Boolean {
				// Every keystroke, including clearing the field, is forwarded to the view model as
				// a new search term.
				entityViewModel.search(newText)
				return false
			}
		})
		return super.onCreateOptionsMenu(menu)
	}

	override fun onDestroy() {
		super.onDestroy()
		unregisterReceiver(timeSetReceiver)
	}

	/**
	 * Returns true for every item, including unhandled ids, so no item falls through to default
	 * handling.
	 */
	override fun onOptionsItemSelected(item: MenuItem) = true.also {
		when (item.itemId) {
			android.R.id.home -> onBackPressed()
			R.id.help -> MaterialDialog.Builder(this)
					.title(R.string.workingOrderStatus)
					.content(R.string.filterableWorkingOrderLineHelper)
					.positiveText(android.R.string.ok)
						.showSafe()
			R.id.filter -> onFilterMenuItemClicked(item)
			else -> { }
		}
	}

	override fun onResume() {
		super.onResume()
		// The first resume refreshes finished orders; later resumes, such as returning from
		// another screen, only redraw the colour indicators.
		if (firstResume) {
			entityViewModel.refreshFinishedWorkingOrders()
			firstResume = false
		} else {
			//Invalidate color indicators
			pagerAdapter.invalidateColorIndicators()
		}
	}

	override fun onSupportActionModeStarted(mode: ActionMode) {
		super.onSupportActionModeStarted(mode)
		// Returns early if the action mode has no finish item view to anchor the hint to.
		val finishWoMenuItemView = findViewById<View>(R.id.finish) ?: return
		if (!Prefs.hasSeenWoActionModeTapTarget) {
			val checkMarkedIconColor = getColorRes(R.color.primaryDark)
			val tapTargetContent = TapTargetContent(
					R.string.finishWorkingOrder, R.string.finishWorkingOrderTapTargetText,
					iconRes = R.drawable.checkbox_marked, iconColor = checkMarkedIconColor
			)
			displayTapTarget(finishWoMenuItemView, tapTargetContent) {
				Prefs.hasSeenWoActionModeTapTarget = true
			}
		}
	}

	/**
	 * Defaults to the visible page; positions other than 0 and 1 are only logged.
	 */
	fun selectAllWosForPosition(position: Int = binding.pager.currentItem) {
		when (position) {
			0 -> pagerAdapter.openAdapter.selectAll()
			1 -> pagerAdapter.finishedAdapter.selectAll()
			else -> Timber.e("Passed invalid position($position) to select all WOs")
		}
	}

	private fun updateSubtitle(i: Int) {
		// A page with no stored state yet gets an empty subtitle, clearing the previous page's
		// text.
		supportActionBar?.setSubtitle(subtitleStates[i]?.formatted().orEmpty())
	}

	private fun applyFilterData(data: FilterableWorkingOrderFilterData?) {
		// A null argument leaves the view model on the filter it was created with from Prefs.
		data?.let(entityViewModel::filter)
	}

}
