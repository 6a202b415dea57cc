/*
 * Extension functions that run the working order list screen: which tabs the user may see, the
 * toolbar title and subtitle, menu item visibility, the split-view detail pane, manual sync,
 * filter and sort, QR lookup, and the jump to customer details. A selection from a click, the
 * "selectProjectWo" intent extra, the stored last selection or a QR result is turned into a
 * BookableEntity by fetchBookableForId. clickedBookable then shows it either in the DetailFragment
 * pane or in a separate screen. The companion permissions list maps pager positions to tabs, so
 * setupTabPermissions has to run before any position lookup. Other shared state is Prefs,
 * splitViewFragment and the originToSubtitle map.
 */
@file:JvmName("WorkingOrderListActivityKt")

package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.OverviewAdapter
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.Permission.*
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.ui.addEdithours.list.AddEditHoursListUI
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.dialogs.QrCodeScannerDialog
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.dialogs.SyncStatusDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchLatestTimeEventAwait
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectListFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.quotationRequest.QuotationListFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.QrCodeSearchResult
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.SubtitleOrigin
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.SubtitleState
import de.velnenia.scaffolding.app.utilities.App
import de.velnenia.scaffolding.app.utilities.ContentObserver_
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.launchScreenForBookable
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.validateDayStartedViews
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.analytics.AnalyticsEvent
import de.velnenia.scaffolding.app.utilities.extensions.FilterSortCallback
import de.velnenia.scaffolding.app.utilities.extensions.FilterSortPreselection
import de.velnenia.scaffolding.app.utilities.extensions.handleMediaResult
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showFilterSortDialog
import logging.Log2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.joda.time.DateTime

/**
 * Split view is used only when the preference is on and the item is not StandaloneTravel, which
 * always goes to launchScreenForBookable. In split view the pane is filled and the item is
 * highlighted in the page the pager is showing.
 */
fun WorkingOrderListActivity.clickedBookable(bookable: BookableEntity, isProject: Boolean) {
    val fragmentType = bookable.detailFragmentType

    if (isSplitViewEnabledInPrefs(this) && fragmentType != DetailFragmentType.StandaloneTravel) {
        showSplitViewDetail(fragmentType, bookable, isProject)
        (pager.adapter as? OverviewAdapter)?.selectBookable(bookable, pager.currentItem)
    } else {
        launchScreenForBookable(bookable)
    }
}

fun displayEditHoursDialog(act: Activity) {
    // Opens today's hours list for the pnr stored in Prefs, and does nothing if the user lacks
    // hours_add_edit_on_end.
    if (can(hours_add_edit_on_end)) {
        val params = AddEditHoursListUI.Companion.Params.EditHours(DateTime.now(), Prefs.pnr)
        act.startAs(ActivityState.AddEditHoursListState(params))
    }
}

/** Resumes with [Unit] when confirmed, with null when cancelled or dismissed. */
suspend fun displayEndDayDialog(context: Context, isEndTravel: Boolean): Unit? =
    suspendCancellableCoroutine { continuation ->
        MaterialDialog.Builder(context)
                .title(if (isEndTravel) R.string.driversLogbook else R.string.endDayDialogTitle)
                .content(if (isEndTravel) R.string.endTravel else R.string.endDayDialogContent)
                .positiveText(if (isEndTravel) R.string.endTravel else R.string.endDayDialogTitle)
                .onNegative_(android.R.string.cancel) {
                    // Cancel resumes with null, so callers can tell it apart from a confirmation.
                    continuation.resume(null)
                }
                .onPositive_ {
                    continuation.resume(Unit)
                }
                .dismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface) {
                        // The dismiss listener can fire after a button has already resumed the
                        // continuation. The isActive check stops a second resume, which would
                        // throw IllegalStateException, and it makes a back press or outside tap
                        // count as a cancel.
                        if(continuation.isActive) {
                            continuation.resume(null)
                        }
                    }
                })
                .show()
    }

fun WorkingOrderListActivity.displayQrCodeMenuItem() {
    // The project tab's position is worked out from the current permitted tab order, not a fixed
    // index. A null pager counts as not being on that tab.
    val tabPosition = TabPermissions.externalProjects.toPositionByPermissions()

    val onProjectTab = pager?.currentItem == tabPosition

    val hasPermission = can(Permission.tab_projects_scan_code)

    // The item is shown only when the user has tab_projects_scan_code and the external projects
    // tab is showing.
    this.qrCode?.show(hasPermission && onProjectTab)
}

fun WorkingOrderListActivity.displayToCustomerMenuItem() {
    val onProjectTab = pager?.currentItem == TabPermissions.externalProjects.toPositionByPermissions()

    // hideIf gets the negated condition, so the item is visible only on the external projects tab
    // and only when adm_cust is not forbidden.
    this.toCustomer?.hideIf(!(onProjectTab && !forbidden(adm_cust)))
}

fun WorkingOrderListActivity.displayToProjectMenuItem() {
    val onExternalTab = pager?.currentItem == TabPermissions.externalProjects.toPositionByPermissions()
    val onInternalTab = pager?.currentItem == TabPermissions.internalProjects.toPositionByPermissions()

    // This is the reverse of the customer item. It is shown on every tab except the external and
    // internal project tabs, as long as adm_project_view is not forbidden. For example, on the
    // "mine" tab with that permission it is visible.
    this.toProject?.hideIf(!(!onExternalTab && !onInternalTab && !forbidden(adm_project_view)))
}

private fun WorkingOrderListActivity.showSplitViewDetail(type: DetailFragmentType,
                                                         entity: BookableEntity,
                                                         isProject: Boolean) {
    // The pane is rebuilt only when it is empty or shows a different bookable by idRaw, so
    // clicking the shown item again keeps the current fragment. A pane that is not a
    // DetailFragment gives a null id, and that normally forces a replace.
    val splitViewFragment = this.splitViewFragment

    if (splitViewFragment == null) {
        replaceSplitViewFragment(entity, type, isProject)
    } else {
        val splitViewFragmentKtr = (splitViewFragment as? DetailFragment)?.bookable?.idRaw

        if (splitViewFragmentKtr != entity.idRaw) {
            replaceSplitViewFragment(entity, type, isProject)
        }
    }
}

suspend fun fetchBookableForId(project: Long, wo: Long): BookableEntity? =
    when {
        // Zero means "not given". For example, (12, 5) looks up working order 5 in project 12,
        // (12, 0) looks up project 12, and (0, 5) gives null. (0, 0) still goes to the project
        // lookup with id 0.
        project != 0L && wo != 0L -> fetchWoBookable(project, wo)
        wo == 0L                  -> fetchProjectBookable(project)
        else                      -> null
    }

fun WorkingOrderListActivity.getSafeLastWorkingOrderFilter(intent: Intent): TabPermissions {
    // "selectTab" must hold an enum constant name, because valueOf throws IllegalArgumentException
    // for any other string.
    val safeWorkingOrderFilter = intent.getStringExtra("selectTab")?.let { extraTabString ->
        TabPermissions.valueOf(extraTabString)
    } ?: Prefs.lastWorkingOrderFilter

    // The requested or stored tab is used only if it is still permitted. Otherwise the first
    // permitted tab is used, or "all" when nothing is permitted.
    return when(safeWorkingOrderFilter) {
        in WorkingOrderListActivity.permissions -> safeWorkingOrderFilter
        else           -> if (WorkingOrderListActivity.permissions.isEmpty()) TabPermissions.all else WorkingOrderListActivity.permissions.first()
    }
}

private fun WorkingOrderListActivity.replaceSplitViewFragment(entity: BookableEntity,
                                                              type: DetailFragmentType,
                                                              isProject: Boolean) {
    // Without RelKeys for the entity the pane is left as it is.
    val relKeys = RelKeys.fromBookable(entity) ?: return

    // The field is assigned before the transaction, so the non-null assertion in replace holds.
    this.splitViewFragment = DetailFragment.init(relKeys, entity.projectYear(), type, false, false, false)
    try {
        // commitNowAllowingStateLoss runs the transaction at once, so the menu items below see the
        // new pane. It throws IllegalStateException when the FragmentManager cannot commit right
        // now.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_detail, splitViewFragment!!, "detail_fragment")
            .commitNowAllowingStateLoss()

        // Project clicks stay on the current tab. Any other bookable moves the pager to the tab
        // that owns it.
        if (!isProject) {
            switchTab(entity)
        }

        // The placeholder is hidden while a detail is shown, and the project and customer items
        // are re-evaluated for the new pane.
        findViewById<View>(R.id.placeholder).hide()
        displayToProjectMenuItem()
        displayToCustomerMenuItem()

    } catch (exception: IllegalStateException) {
        // restart the list screen in a fresh task
        val intent = Intent(this, WorkingOrderListActivity::class.java)

        // If the commit fails, the list screen is restarted as the only activity in a new task,
        // with no data attached.
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.data = null

        startActivity(intent)
    }
}

fun WorkingOrderListActivity.injectSyncAnimation() {
    // The button takes the place of the refresh menu item's action view and starts a sync on
    // click. This needs menu to be inflated already, because menu.findItem is called on it.
    refreshButton = layoutInflater.inflate(R.layout.iv_refresh, toolbar, false) as ImageButton

    // The rotation repeats without end. stopRefreshAnimationWrapper is what clears it and removes
    // the action view again.
    val rotationAnimation = AnimationUtils.loadAnimation(this@injectSyncAnimation, R.anim.rotation) .apply {
        repeatCount = Animation.INFINITE
    }

    refreshButton.setAnimation(rotationAnimation)

    refreshButton.setOnClickListener { startSync() }

    menu.findItem(R.id.abRefresh).actionView = refreshButton
}

private fun WorkingOrderListActivity.handleQrCodeFound(result: QrCodeSearchResult.Found) {
    // A direct hit is selected as a project (wo 0). A hit on a child is sent to onFoundParent.
    if (result is QrCodeSearchResult.Found.Itself) selectBookable(result.searchedKtr, 0L)
    else if (result is QrCodeSearchResult.Found.Parent) onFoundParent(result)
}

private fun WorkingOrderListActivity.onFoundParent(parent: QrCodeSearchResult.Found.Parent) {
    (pager.adapter as? OverviewAdapter)?.scrollToBookable(ProjectBookable(parent.parent), pager.currentItem)

    viewModel.value.fetchHierarchy(parent.searchedKtr, parent.parent) {
        selectBookable(parent.searchedKtr, 0L)
    }
}

/**
 * A project flag wins over a quotation flag when both are true. saveSortType uses the same order,
 * so reads and writes hit the same preference.
 */
private fun selectSortType(isProject: Boolean, isQuotation: Boolean) = when {
    isProject    -> Prefs.projectSortType
    isQuotation  -> Prefs.quotationRequestSortType
    else         -> Prefs.workingOrderSortType
}

fun WorkingOrderListActivity.launchHelp() {
    // Help is shown at most until the dialog's callback runs. If that callback never fires,
    // hasSeenHelp stays false and help appears again next time.
    if (Prefs.hasSeenHelp.not() && can(Permission.user_help)) {
        launchFullscreenDialog(DialogState.HelpState) {
            Prefs.hasSeenHelp = true
        }
    }
}

fun WorkingOrderListActivity.launchSingleModeProject(projectWo: ProjectWo) {
    // Only the project part of projectWo is passed on. The detail activity opens as a Project with
    // its own action bar.
    startActivity(Intent(this, DetailActivity::class.java).apply {
        putExtra("fragmentType", DetailFragmentType.Project)
        putExtra("rel_keys", RelKeys.forProject(projectWo.project.toLong()))
        putExtra("DisplayActionBar", true)
    })
}

private fun WorkingOrderListActivity.resetDetailIfSelected() {
    // The detail pane is cleared when any item in the ending multi-selection is the one it shows.
    // With no detail fragment the key is null and matches nothing.
    val selectedBookables = multiSelectController.selectedItems

    val detailEntity: DetailFragment? = supportFragmentManager
            .findFragmentByTag("detail_fragment") as? DetailFragment

    val detailKtr: String? = when(detailEntity) {                          // nullable String!
        null -> null
        else -> detailEntity.bookable?.idRaw ?: ""               // empty if bookable is null
    }

    if (selectedBookables.any { it.idRaw == detailKtr })
        this.resetDetailFragment()
}

private fun WorkingOrderListActivity.selectFromProjectWoString(projectWo: String) {
    // Parses "project-wo", for example "120-3" becomes selectBookable(120, 3). A string with no
    // dash throws IndexOutOfBoundsException on the second part, and non-digits throw
    // NumberFormatException.
    val (project, wo) = projectWo.split('-').map { it.toLong() }
    this.selectBookable(project, wo)
}

fun WorkingOrderListActivity.onActionModeFinished() {
    // The pane is checked against the selection before the adapters drop their selection colours,
    // because it reads multiSelectController.selectedItems.
    this.resetDetailIfSelected()

    this.overviewAdapter?.clearSelectionColorFromAdapters()
    this.overviewAdapter?.applyLastSelectedItemsColor()
}

fun WorkingOrderListActivity.onActivityResult(requestCode: Int,
                                              resultCode : Int,
                                              data       : Intent?) {
    // Results are routed by request code. Documentation success and the security box refresh need
    // RESULT_OK. Every other code goes to handleMediaResult with the RelKeys of the bookable in
    // the pane, and is skipped when there is no DetailFragment, bookable or keys.
    when (requestCode) {
        RequestCodes.CreateDocumentationRequestCode -> {
            if (resultCode != Activity.RESULT_OK) return
            Toast
                .makeText(this, R.string.viewDocumentationListCreateDocumentSuccessToast, Toast.LENGTH_SHORT)
                .show()
        }

        RequestCodes.SecurityBoxDetail -> {
            if (resultCode != Activity.RESULT_OK) return
            (splitViewFragment as? DetailFragment)?.updateSecurityBoxRow()
        }

        else -> {
            (splitViewFragment as? DetailFragment)
                ?.bookable
                ?.let       { bookable  -> RelKeys.fromBookable(bookable) }
                ?.let       { relKeys   ->
                    handleMediaResult(requestCode, resultCode, data, relKeys)
                }
        }
    }
}

fun WorkingOrderListActivity.onPageSelectedWrapper(position: Int) {
    // The position indexes permissions directly, so the pager's pages must be in the same order
    // that setupTabPermissions builds. Saving the tab here lets getSafeLastWorkingOrderFilter
    // restore it on the next start.
    val newOverviewType = WorkingOrderListActivity.permissions[position]
    Prefs.lastWorkingOrderFilter = newOverviewType
    this.navigationView.setCheckedItem(newOverviewType.toDrawerViewId())
    // After the drawer check and title, every tab-dependent menu item and the subtitle are
    // refreshed for the new page.
    updateToolbarTitle(newOverviewType)

    displayToProjectMenuItem()
    displayToCustomerMenuItem()
    displayQrCodeMenuItem()
    updateFilterSortMenuItem()
    updateSubtitle()
}

fun WorkingOrderListActivity.openCustomerFromSplitView() {
    // A toast is shown only while the activity is running. While finishing, an empty pane returns
    // silently at the cast below.
    if (splitViewFragment == null && isFinishing == false) {
        Toast.makeText(this, R.string.noWorkingOrderSelected, Toast.LENGTH_SHORT).show()
        return
    }

    val fragment = splitViewFragment as? DetailFragment ?: return

    // For working orders the customer comes from the WoBookable's entry. Otherwise extras.ktr is
    // treated as a project id.
    if (fragment.extras.isWorkingOrder) {
        val bookable = fragment.bookable as WoBookable
        startCustomerDetailForWorkingOrder(bookable.wo)
    } else {
        openCustomerDetailForProject(fragment.extras.ktr)
    }
}

fun WorkingOrderListActivity.openProjectInSplitView() {
    if (splitViewFragment == null && isFinishing == false) {
        Toast.makeText(this, R.string.noWorkingOrderSelected, Toast.LENGTH_SHORT).show()
        return
    }

    val fragment = splitViewFragment as? DetailFragment ?: return
    val bookable = fragment.bookable ?: return

    val type = bookable.bookableType()
    // Projects and quotation requests open their customer. A working order instead selects its
    // parent project (ktr with wo 0) in the list.
    when (type) {
        is ProjectBookable  -> openCustomerDetailForProject(bookable.ktr)
        is RequestBookable  -> openCustomerDetailForQuotationRequest(type.requestEntry)
        is WoBookable       -> selectBookable(bookable.ktr, 0L)
    }.let {  } // force exhaustive branch
}

private fun WorkingOrderListActivity.onSwipeRefresh() {
    // The pull spinner is stopped at once and not tied to how long the sync takes. Progress is
    // shown by SyncStatusDialog instead.
    startSync()
    swipeLayout.isRefreshing = false
}

fun WorkingOrderListActivity.registerObserver() {
    // One observer re-checks the day-started views when time data changes. The other refreshes the
    // colour indicators. Both listen to their exact URI only, because notifyForDescendants is
    // false.
    hoursObserver = createObserver {
        validateDayStartedViews()
    }

    colorIndicatorObserver = createObserver {
        invalidateColorIndicatorLogic()
    }

    // These must be paired with unregisterObserver, which unregisters the same two field
    // instances.
    contentResolver.registerContentObserver(Contract.TimeUri, false, hoursObserver)
    contentResolver.registerContentObserver(Contract.ColorIndicatorUri, false, colorIndicatorObserver)
}

fun WorkingOrderListActivity.resetDetailFragment() {
    // The stored selection markers are reset (null id, -1 quotation) so loadLastBookable restores
    // nothing later.
    Prefs.lastSelectedWorkingOrderId = null
    Prefs.lastSelectedQuotationRequestInList = -1

    toProject.isVisible = false
    toCustomer.isVisible = false

    // Removal tolerates state loss so it can run after onSaveInstanceState. The field is then
    // cleared so later checks see an empty pane.
    splitViewFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
    splitViewFragment = null

    findViewById<View>(R.id.placeholder).show()
}

private fun saveSortType(sortType: SortTypeDialog.SortType, isProject: Boolean, isQuotation: Boolean) {
    when {
        isProject   -> Prefs.projectSortType = sortType
        isQuotation -> Prefs.quotationRequestSortType = sortType
        else        -> Prefs.workingOrderSortType = sortType
    }
}

fun WorkingOrderListActivity.selectedWorkingOrderFromIntent(): Boolean {
    // Returns true as soon as the extra exists, before the selection runs. The selection is posted
    // to the UI thread, so it runs after the caller's current work.
    if (intent.hasExtra("selectProjectWo")) {
        val projectWoString = intent.getStringExtra("selectProjectWo") ?: return false
        runOnUiThread { selectFromProjectWoString(projectWoString) }
        return true
    }

    return false
}

fun WorkingOrderListActivity.setupSearchView() {
    // searchView must already be created, otherwise the assertion throws.
    val searchView = searchView!!

    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        // Submit only hides the keyboard, because filtering already happens on each text change
        // below.
        override fun onQueryTextSubmit(query: String?) = run {
            this@setupSearchView.searchView!!.clearFocus()
            true
        }

        override fun onQueryTextChange(query: String): Boolean {
            viewModel.value.search(query)
            return true
        }
    })
}

fun WorkingOrderListActivity.setupSwipeToRefresh() {
    // Pull-to-sync follows the pullToSync preference. setIsEnabledSwipeLayout reapplies it when
    // the preference changes.
    swipeLayout.isEnabled = Prefs.pullToSync
    swipeLayout.setColorSchemeResources(R.color.primaryDark, R.color.primary, R.color.accent)
    swipeLayout.setOnRefreshListener {
        this@setupSwipeToRefresh.onSwipeRefresh()
    }
}

fun WorkingOrderListActivity.setupTabPermissions() {
    // The order of these checks sets the pager's tab order. For example, with only wo_show_mine
    // and tab_projects the list is [mine, externalProjects], so the projects tab sits at position
    // 1.
    val newItems: MutableList<TabPermissions> = arrayListOf<TabPermissions>().apply {
        if (can(tab_day_overview))        add(TabPermissions.day_overview)
        if (can(wo_show_mine))            add(TabPermissions.mine)
        if (can(wo_show_all))             add(TabPermissions.all)
        if (can(tab_internal))            add(TabPermissions.internalProjects)
        if (can(tab_quotation_requests))  add(TabPermissions.quotation_request)
        if (can(tab_projects))            add(TabPermissions.externalProjects)
    }

    // Observers are told only when the list really changed and someone is listening. They get the
    // new list before the companion field is replaced.
    val shouldNotify = WorkingOrderListActivity.permissions != newItems && tabObservers.isNotEmpty()
    if (shouldNotify) {
        Log2.e("Permissions changed to $newItems --> notifying ${tabObservers.size} observers")
        tabObservers.forEach { it.onChanged(newItems) }
    }

    WorkingOrderListActivity.permissions = newItems
}

fun WorkingOrderListActivity.setupToolbar() {
    val supportActionBar = this.supportActionBar

    supportActionBar?.let {
        it.setDisplayHomeAsUpEnabled(true)
        // The home-up slot shows a menu icon instead of a back arrow.
        it.setHomeAsUpIndicator(R.drawable.menu_white)
    }
}

fun WorkingOrderListActivity.showFilterSortDialog(
    view: View?,
    isProject: Boolean,
    isQuotation: Boolean
)
{
    // The filter preselection always comes from the working order filter, while the sort comes
    // from the list kind. Each callback first saves its choice, then applies it to the adapter,
    // then updates the filter icon.
    this.showFilterSortDialog(
        view,
        menu,
        isProject,
        isQuotation,
        FilterSortPreselection(
            Prefs.workingOrderFilter,
            selectSortType(isProject, isQuotation),
        ),
    ) { callback ->
        val adapter = pager.adapter as OverviewAdapter

        when(callback) {
            is FilterSortCallback.OnSort -> {
                saveSortType(
                    sortType    = callback.sortType,
                    isProject   = isProject,
                    isQuotation = isQuotation
                )
                adapter.applySortType(callback.sortType, isProject, isQuotation)
            }
            is FilterSortCallback.OnFilter -> {
                saveWorkingOrderFilter(callback.filter)
                adapter.applyFilter(callback.filter)
            }
        }

        updateFilterSortMenuItem()
    }
}

fun AppCompatActivity.startCustomerDetailForWorkingOrder(wo: WorkingOrderEntry?) {
    // Both a missing working order and customerId -1 mean there is no customer.
    when {
        wo == null -> Toast.makeText(this, R.string.projectHasNoCustomer, Toast.LENGTH_SHORT).show()
        wo.customerId == -1 -> Toast.makeText(this, R.string.projectHasNoCustomer, Toast.LENGTH_SHORT).show()
        else -> {
            // runBlocking blocks the calling thread until the customer lookup finishes.
            val customerEntry = runBlocking { CustomerEntry.fetchByKnr(wo.customerId) }

            if (customerEntry == null) {
                Toast.makeText(this, R.string.customerNotFound, Toast.LENGTH_SHORT).show()
            } else {
                startAs(ActivityState.CustomerDetailState(wo.customerId, customerEntry.searchName))
            }
        }
    }
}

fun WorkingOrderListActivity.startSync() {
    // The status dialog is shown even when no sync starts because there is no network or a sync is
    // already running. The analytics event and the sync dialog flag are set only when a sync
    // really starts.
    SyncStatusDialog.show(this)

    if (App.isNetworkAvailable().not() || App.isSyncActive()) {
        return
    }

    Analytics.logEvent(AnalyticsEvent.ManualSync)

    VeroApp.shouldShowSyncDialog = true
    sync(null, true)
}

fun WorkingOrderListActivity.stopRefreshAnimationWrapper() {
    // Returns if the options menu has not been created yet.
    val menuItem = menu?.findItem(R.id.abRefresh) ?: return

    // The spinning action view is cleared and removed, so the item falls back to its static
    // refresh icon.
    if (menuItem.actionView != null) {
        menuItem.actionView.clearAnimation()
        menuItem.actionView = null
    }

    menuItem.setIcon(R.drawable.ic_refresh_white_24dp)
}

fun WorkingOrderListActivity.switchTab(bookable: BookableEntity) {
    // A bookable without a tab leaves the pager where it is.
    val tabPermission = bookable.tabPermission

    tabPermission?.let { tab ->
        pager.currentItem = tab.toPositionByPermissions()
    }
}

fun WorkingOrderListActivity.unregisterObserver() {
    contentResolver.unregisterContentObserver(hoursObserver)
    contentResolver.unregisterContentObserver(colorIndicatorObserver)
}

fun WorkingOrderListActivity.updateFilterSortMenuItem() {
    // The item is shown if either sort permission or the filter permission is granted. The icon is
    // filled only while a filter is applied.
    val featuresAvailable = canAny(wo_sort_position, wo_sort_distance) || can(wo_filter)

    sortType?.show(featuresAvailable)

    val drawableResId = if (viewModel.value.isFilterApplied()) {
        R.drawable.filter
    } else {
        R.drawable.filter_outline
    }

    sortType?.setIcon(drawableResId)
}

fun WorkingOrderListActivity.updateSubtitle() {
    val currentPosition = pager.currentItem

    val adapter = pager.adapter as? OverviewAdapter ?: return

    // The subtitle is chosen by which kind of fragment the current page holds. An unknown fragment
    // type returns and leaves the old subtitle in place.
    val origin: SubtitleOrigin = when(val fragment = adapter.positionToFragment[currentPosition]) {
        is WorkingOrderListFragment -> SubtitleOrigin.fromTabPermissions(fragment.type)
        is ProjectListFragment      -> SubtitleOrigin.fromProjectType(fragment.projectType)
        is QuotationListFragment    -> SubtitleOrigin.QuotationRequests
        else                        -> return
    }

    Log2.e("Updating toolbar (tab: $currentPosition) --> ${originToSubtitle[origin]}")

    // An origin with no stored state gives an empty subtitle.
    supportActionBar?.subtitle = originToSubtitle[origin]?.formatted() ?: ""
}

fun WorkingOrderListActivity.updateSubtitleState(origin: SubtitleOrigin, state: SubtitleState) {
    // States for all origins are kept, so paging back to a tab shows its last subtitle straight
    // away.
    originToSubtitle[origin] = state
    updateSubtitle()
}

fun WorkingOrderListActivity.updateToolbarTitle(tab: TabPermissions) {
    // In split view the tab layout's title resource is used, otherwise the toolbar title resource.
    val title = if (isSplitViewEnabledInPrefs(this)) {
        tab.toTabLayoutTitleRes()
    } else {
        tab.toToolbarTitleRes()
    }

    toolbar.setTitle(title)
}

private suspend fun fetchProjectBookable(project: Long): BookableEntity? =
    withContext(Dispatchers.Main) {
        fetchProjectBookableAwait(project)
    }

private suspend fun fetchWoBookable(project: Long, wo: Long): BookableEntity? =
    withContext(Dispatchers.Main) {
        fetchWoBookableAwait(project, wo)
    }

suspend fun fetchBookableForMostRecentEvent(): BookableEntity? {
    return withContext(Dispatchers.Main) {
        // With no time event recorded, the result is null.
        val recentEntry = fetchLatestTimeEventAwait() ?: return@withContext null

        // -1 in the event means "not set" and is mapped to 0 for fetchBookableForId. For example,
        // project 40 with wo -1 becomes (40, 0) and resolves to project 40.
        fetchBookableForId(
            project = if (recentEntry.project == -1) 0L else recentEntry.project.toLong(),
            wo      = if (recentEntry.wo == -1) 0L else recentEntry.wo.toLong())
    }
}

private fun WorkingOrderListActivity.invalidateColorIndicatorLogic() {
    // ContentObserver callbacks can arrive off the UI thread, so the adapter refresh is posted to
    // it.
    runOnUiThread { invalidateColorIndicator() }
}

/**
 * Null when the pager has no OverviewAdapter.
 */
val WorkingOrderListActivity.overviewAdapter get() = pager.adapter as? OverviewAdapter

val WorkingOrderListActivity.scope get() = lifecycleScope

private fun WorkingOrderListActivity.invalidateColorIndicator() {
    val adapter = pager.adapter as? OverviewAdapter

    adapter?.invalidateColorIndicatorLogic()
}

fun WorkingOrderListActivity.loadLastBookable() {
    // The launched work is tied to the activity's lifecycle and is cancelled when the activity is
    // destroyed.
    lifecycleScope.launch {
        val lastSelected = Prefs.lastSelectedWorkingOrderId

        // A stored working order or project wins. Otherwise the last quotation request is loaded
        // by its stored id, which resetDetailFragment sets to -1.
        val bookable = if (lastSelected != null) {
            fetchBookableForId(
                project = lastSelected.project.toLong(),
                wo      = lastSelected.wo?.toLong() ?: 0L)
        } else {
            BookableEntity.from(quotationRepo.value.getById(Prefs.lastSelectedQuotationRequestInList.toLong()))
        }

        // isProject is false here, so replaceSplitViewFragment also switches to the bookable's tab
        // when the pane is rebuilt.
        if (bookable != null) clickedBookable(bookable, false)
    }
}

/**
 * Wraps a plain lambda as a ContentObserver callback.
 */
private fun createObserver(onAction: () -> Unit) = ContentObserver_ {
    onAction()
}

fun WorkingOrderListActivity.onQrCodeIconClicked() {
    // The scan result is handled on the UI thread, where the scanner dialog is dismissed first.
    QrCodeScannerDialog(this) { qrCode, dialog ->
        runOnUiThread {
            dialog.dismiss()

            val currentPosition = pager.currentItem
            val adapter = pager.adapter as OverviewAdapter
            // Scans are ignored silently unless the current page is a project list.
            val fragment = adapter.positionToFragment[currentPosition] as? ProjectListFragment
                    ?: return@runOnUiThread

            val result = fragment.searchByQrCode(qrCode)

            when (result) {
                is QrCodeSearchResult.NotFound -> Toast.makeText(this, R.string.unknownProjectScanned, Toast.LENGTH_LONG).show()
                is QrCodeSearchResult.Found    -> handleQrCodeFound(result)
            }
        }
    }
}

fun Activity.openCustomerDetailForProject(projectId: Long) {
    // The project lookup runs in Anko's background context. Toasts and the activity start are sent
    // back to the UI thread.
    asyn {
        val projectEntry = ProjectEntry.fetchById(projectId)

        when {
            projectEntry == null -> showErrorToast(R.string.projectHasNoCustomer)
            // knr -1 marks a project with no customer.
            projectEntry.knr == -1 -> showErrorToast(R.string.projectHasNoCustomer)
            else -> {
                val customerEntry = runBlocking { CustomerEntry.fetchByKnr(projectEntry.knr) }

                if (customerEntry == null) {
                    showErrorToast(R.string.customerNotFound)
                } else {
                    uiThread {
                        startAs(ActivityState.CustomerDetailState(projectEntry.knr, customerEntry.searchName))
                    }
                }
            }
        }
    }
}

fun Activity.openCustomerDetailForQuotationRequest(request: QuotationRequestEntry) {
    asyn {
        // A null customerNo means no customer. Otherwise the value is narrowed with toInt for both
        // the lookup and the customer screen.
        val customerNo = request.customerNo

        when {
            customerNo == null -> showErrorToast(R.string.projectHasNoCustomer)
            else -> {
                val customerEntry = runBlocking {
                    CustomerEntry.fetchByKnr(customerNo.toInt())
                }

                if (customerEntry == null) {
                    showErrorToast(R.string.customerNotFound)
                } else {
                    uiThread {
                        startAs(ActivityState.CustomerDetailState(customerNo.toInt(), customerEntry.searchName))
                    }
                }
            }
        }
    }
}

private fun AnkoAsyncContext<Activity>.showErrorToast(stringRes: Int) {
    uiThread {
        // The weak reference is empty once the activity is gone, and then no toast is shown.
        val activity = weakRef.get()
        if (activity != null) {
            Toast.makeText(activity, stringRes, Toast.LENGTH_SHORT).show()
        }
    }
}

private fun saveWorkingOrderFilter(filter: List<BasicFilterWrapper>) {
    // The filter is stored for every list kind alike.
    Prefs.workingOrderFilter = filter
}

fun WorkingOrderListActivity.selectBookable(ktr: Long, wo: Long): Job {
    // The Job is returned so callers can wait for or cancel the selection. A failed lookup ends it
    // without any change.
    return lifecycleScope.launch {
        val safeBookable = fetchBookableForId(ktr, wo) ?: return@launch

        switchTab(safeBookable)

        // ProjectBookable passes isProject true, so the pane does not switch tabs a second time
        // after the switch above.
        clickedBookable(bookable = safeBookable, isProject = safeBookable is ProjectBookable)

        // Scrolling runs last so it targets the page the pager moved to.
        pager.adapter.let { it as? OverviewAdapter }?.scrollToSelectedBookable(pager.currentItem)
    }
}

fun WorkingOrderListActivity.setIsEnabledSwipeLayout() {
    // Reapplies the pull-to-sync preference after it may have changed.
    swipeLayout.isEnabled = Prefs.pullToSync
}
