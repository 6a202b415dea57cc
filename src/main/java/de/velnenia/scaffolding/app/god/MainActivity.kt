/*
 * Hosts one screen chosen from an ActivityState parcelled into the launching intent, builds that
 * UI object as the content view, and forwards lifecycle callbacks, menu clicks, back presses,
 * search text, sync start and stop, and NFC tag IDs to it. Intent extras switch on a local sync
 * broadcast listener and NFC handling; NFC covers both the built-in adapter through foreground
 * dispatch and an external reader reached through a background USB service and its broadcasts.
 * currentUi is assigned in onCreate, and every later callback relies on it. Menu items come from
 * currentUi.createMenu and get menu id index + 1, which onOptionsItemSelected maps back to the
 * list. NFC receivers and foreground dispatch are paired between onResume and onPause, and the USB
 * service and sync listener between onStart and onStop.
 */
package de.velnenia.scaffolding.app.god

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.github.skjolber.android.nfc.Tag
import com.github.skjolber.nfc.NfcReader
import com.github.skjolber.nfc.NfcService
import com.github.skjolber.nfc.NfcTag
import com.github.skjolber.nfc.service.BackgroundUsbService
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.about.AboutUI
import de.velnenia.scaffolding.app.features.attendanceReport.ui.AttendanceReportUI
import de.velnenia.scaffolding.app.features.camera.CustomCameraUI
import de.velnenia.scaffolding.app.features.document.ui.MyDocumentListUi
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecordList
import de.velnenia.scaffolding.app.features.roomstructurelist.RoomStructureList
import de.velnenia.scaffolding.app.network.FullBroadcastListener
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.RefreshActivity
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.ui.addEdithours.addEdit.AddEditBookingUI
import de.velnenia.scaffolding.app.ui.addEdithours.list.AddEditHoursListUI
import de.velnenia.scaffolding.app.ui.addEdithours.memberAdjust.SelectMemberToAdjustTimeUI
import de.velnenia.scaffolding.app.ui.addressadministration.detail.CustomerDetailUi
import de.velnenia.scaffolding.app.ui.addressadministration.list.AddressAdministrationUi
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatRoomCreateUI
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatRoomsListUI
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventDetailUi
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventListUi
import de.velnenia.scaffolding.app.ui.contactperson.CreateContactPersonUi
import de.velnenia.scaffolding.app.ui.contactperson.EditContactPersonUi
import de.velnenia.scaffolding.app.ui.customer.CreateEditCustomerUi
import de.velnenia.scaffolding.app.ui.dashboard.DashboardUi
import de.velnenia.scaffolding.app.ui.directoryofservices.DOSListUi
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI
import de.velnenia.scaffolding.app.ui.documentation.CreateInnerDocumentationUI
import de.velnenia.scaffolding.app.ui.documentation.DocumentationDetailUI
import de.velnenia.scaffolding.app.ui.documentation.SelectDocumentationSchemaUI
import de.velnenia.scaffolding.app.ui.documentation.SelectSubProjectForDocumentationUI
import de.velnenia.scaffolding.app.ui.documentation.ViewDocumentationListUi
import de.velnenia.scaffolding.app.ui.editprojects.EditProjectUI
import de.velnenia.scaffolding.app.ui.employeeadministration.EmployeeDetailUI
import de.velnenia.scaffolding.app.ui.employeeadministration.EmployeeListUI
import de.velnenia.scaffolding.app.ui.employeeadministration.ManageCodesUI
import de.velnenia.scaffolding.app.ui.feedback.FeedbackDetailUi
import de.velnenia.scaffolding.app.ui.feedback.FeedbackUi
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryUi
import de.velnenia.scaffolding.app.ui.gpsEntityMap.GpsEntityMapUI
import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportUI
import de.velnenia.scaffolding.app.ui.invoices.DeliveryNoteDetailUI
import de.velnenia.scaffolding.app.ui.invoices.InvoiceDetailUI
import de.velnenia.scaffolding.app.ui.invoices.InvoiceListUI
import de.velnenia.scaffolding.app.ui.kioskmode.KioskUi
import de.velnenia.scaffolding.app.ui.landingpage.LandingPageUI
import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerListUi
import de.velnenia.scaffolding.app.ui.measurements.MeasurementListUi
import de.velnenia.scaffolding.app.ui.nfc.NfcViewModel
import de.velnenia.scaffolding.app.ui.nkgi.detail.NkgiDetailUi
import de.velnenia.scaffolding.app.ui.nkgi.list.NkgiListUi
import de.velnenia.scaffolding.app.ui.partners.PartnersListUi
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI
import de.velnenia.scaffolding.app.ui.permissions.PermissionUi
import de.velnenia.scaffolding.app.ui.photoranking.PhotoRankingUi
import de.velnenia.scaffolding.app.ui.portalcreation.PortalCreationPersonalInfoUi
import de.velnenia.scaffolding.app.ui.portalcreation.PortalCreationUI
import de.velnenia.scaffolding.app.ui.preferences.PreferencesUi
import de.velnenia.scaffolding.app.ui.preplannigboard.PreplanningBoardFilterUI
import de.velnenia.scaffolding.app.ui.preplannigboard.PreplanningBoardUi
import de.velnenia.scaffolding.app.ui.projectlist.FilterableProjectListUi
import de.velnenia.scaffolding.app.ui.quotationrequests.FilterableQuotationRequestList
import de.velnenia.scaffolding.app.ui.resourceadministration.ResourceDetailUi
import de.velnenia.scaffolding.app.ui.resourceadministration.ResourceListUi
import de.velnenia.scaffolding.app.ui.scaffoldlists.CreateScaffoldUI
import de.velnenia.scaffolding.app.ui.scaffoldlists.ScaffoldDetailUi
import de.velnenia.scaffolding.app.ui.scaffoldlists.ViewScaffoldListsUi
import de.velnenia.scaffolding.app.ui.scaffoldlists.editScaffold.EditScaffoldUi
import de.velnenia.scaffolding.app.ui.scoreboard.ScoreboardDetailUi
import de.velnenia.scaffolding.app.ui.scoreboard.ScoreboardListUi
import de.velnenia.scaffolding.app.ui.securitybox.SecurityBoxDetailUI
import de.velnenia.scaffolding.app.ui.securitybox.SecurityBoxListUI
import de.velnenia.scaffolding.app.ui.teampreview.TeamPreviewUi
import de.velnenia.scaffolding.app.ui.webview.WebViewUi
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.applyCustomOrientation
import de.velnenia.scaffolding.app.utilities.extensions.applyCustomTheme
import de.velnenia.scaffolding.app.utilities.extensions.applyCustomUpButton
import de.velnenia.scaffolding.app.utilities.extensions.broadcastReceiver
import de.velnenia.scaffolding.app.utilities.extensions.registerLocalReceiver
import de.velnenia.scaffolding.app.utilities.extensions.tintMenuIconWhite
import de.velnenia.scaffolding.app.utilities.extensions.unregisterLocalReceiver
import de.velnenia.scaffolding.app.utilities.nfcTagToHexString
import logging.Log2
import org.jetbrains.anko.setContentView
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The RefreshActivity contract is met through startRefreshAnimation and stopRefreshAnimation,
 * which drive the spinning sync icon and notify the current UI.
 */
class MainActivity : ScopeActivity(), RefreshActivity {
    /**
     * The helpers here take the activity as an argument and can still read and write its private
     * fields, because a companion object sits inside the class scope.
     */
    companion object {
        /**
         * Of these keys, State, UseSyncListener and UseNfcListener are read directly in this
         * class; the theme, orientation and up-button options reach the applyCustom* extensions
         * because the whole intent is handed to them.
         */
        const val Id = "Id"
        const val Pnr = "Pnr"
        const val State = "state"
        const val UseSyncListener = "syncListener"
        const val UseNfcListener = "nfcListener"
        const val UseCustomActionBar = "useCustomActionBar"
        const val CustomTheme = "customTheme"
        const val CustomScreenOrientation = "customScreenOrientation"
        const val UpButtonResource = "upButton"
        const val HideUpButton = "hideUpButton"
        const val RESULT_FAILED = 666

        /**
         * A new listener is created on each call and stored in the field, so onStop can unregister
         * the same instance it registered.
         */
        private fun registerFullBroadcastListener(activity: MainActivity) {
            activity.fullBroadcastListener = FullBroadcastListener(activity)

            // The action strings are matched exactly as written; the listener is registered
            // through the local receiver extension rather than the global registerReceiver.
            val filter = IntentFilter()
            filter.addAction("2")
            filter.addAction("3")
            filter.addAction("13")
            filter.addAction("14")

            // The field was assigned at the start of this method, so the non-null assertion cannot
            // fail here.
            activity.registerLocalReceiver(activity.fullBroadcastListener!!, filter)
        }

        /**
         * The only caller is startRefreshAnimation, which checks refreshMenuItem for null first;
         * otherwise the assertion would throw.
         */
        private fun removeRefreshActionView(activity: MainActivity) {
            val item = activity.refreshMenuItem!!
            item.actionView?.clearAnimation()
            activity.refreshMenuItem!!.actionView = null
        }

        private fun showRefreshAnimation(activity: MainActivity) {
            // The refresh toolbar is passed only as the parent for layout params, and attachToRoot
            // is false, because the menu item takes the view as its action view.
            val iv = activity.layoutInflater.inflate(R.layout.iv_refresh, activity.refreshToolbar, false)
            val rotation = AnimationUtils.loadAnimation(activity, R.anim.rotation)
            // An infinite repeat keeps the icon spinning until stopRefreshAnimation clears the
            // animation and removes the action view.
            rotation.repeatCount = Animation.INFINITE
            iv.animation = rotation
            activity.refreshMenuItem!!.actionView = iv
        }

        /**
         * Clearing the animation before dropping the view stops the infinite rotation started in
         * showRefreshAnimation.
         */
        private fun resetRefreshActionView(activity: MainActivity) {
            val item = activity.refreshMenuItem!!
            item.actionView?.clearAnimation()
            item.actionView = null
        }

        /**
         * This does nothing unless the NFC flag was read from the intent first. With no NFC
         * hardware, or NFC switched off, it returns before creating the pending intent, so
         * enableNfcForegroundDispatch later finds nfcPendingIntent null and skips dispatch.
         */
        private fun initNfcForeground(activity: MainActivity) {
            if (activity.nfcListenerEnabled) {
                activity.nfcAdapter = NfcAdapter.getDefaultAdapter(activity)

                if (activity.nfcAdapter == null || activity.nfcAdapter?.isEnabled == false) {
                    return
                }

                // The pending intent targets this same activity with FLAG_ACTIVITY_SINGLE_TOP. A
                // tag found by the system is then delivered to onNewIntent of the running instance
                // instead of starting a new one.
                activity.nfcPendingIntent = PendingIntent.getActivity(
                    activity,
                    0,
                    Intent(activity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), activity.pendingIntentFlags
                )
            }
        }

        /**
         * The when is used as an expression without an else, so the compiler forces a branch for
         * every ActivityState subtype. A new subtype must be added here, either with its screen or
         * in the error group at the end.
         */
        private fun showStateUi(activity: MainActivity, state: ActivityState) {
            activity.currentUi = when (state) {
                is ActivityState.AboutState -> AboutUI()
                is ActivityState.PreferencesState -> PreferencesUi()
                is ActivityState.PdfPreviewState -> PdfPreviewUI(state.params)
                is ActivityState.TeamPreview -> TeamPreviewUi(state.pnrList)
                is ActivityState.InvoiceListState -> InvoiceListUI()
                is ActivityState.InvoiceDetailState -> InvoiceDetailUI(state.invoice, state.principal, state.externalUrl)
                is ActivityState.SecurityBoxList -> SecurityBoxListUI()
                is ActivityState.SecurityBoxDetail -> SecurityBoxDetailUI(state.boxId)
                is ActivityState.EditProjectState -> EditProjectUI(state.ktr)
                is ActivityState.FilterableGalleryState -> FilterableGalleryUi(state.keys, state.nameForToolbar)
                is ActivityState.PortalCreationState -> PortalCreationUI()
                is ActivityState.CustomerAdministrationState -> AddressAdministrationUi()
                is ActivityState.CustomerDetailState -> CustomerDetailUi(state.knr, state.customerDisplayName)
                is ActivityState.PreplanningBoardState -> PreplanningBoardUi()
                is ActivityState.PreplanningBoardFilterState -> PreplanningBoardFilterUI(state.preselected)
                is ActivityState.CreateContactPersonState -> CreateContactPersonUi(state.knr, state.importContact)
                is ActivityState.EditContactPersonState -> EditContactPersonUi(state.id)
                is ActivityState.EditCustomerState -> CreateEditCustomerUi(state.knr, state.type, null, null)
                is ActivityState.ViewScaffoldListsState -> ViewScaffoldListsUi(state.params)
                is ActivityState.ViewScaffoldDetailState -> ScaffoldDetailUi(state.params)
                is ActivityState.EditScaffoldState -> EditScaffoldUi(state.ktr, state.id)
                is ActivityState.EmployeeListState -> EmployeeListUI()
                is ActivityState.EmployeeDetailState -> EmployeeDetailUI(state.pnr, state.scrollToTab)
                is ActivityState.ViewDocumentationListState -> ViewDocumentationListUi(state.params)
                is ActivityState.SelectDocumentationSchemaState -> SelectDocumentationSchemaUI(state.params)
                is ActivityState.CreateDocumentationState -> CreateDocumentationUI(state.params)
                is ActivityState.DocumentationDetailState -> DocumentationDetailUI(state.params)
                is ActivityState.ScoreboardListState -> ScoreboardListUi()
                is ActivityState.ScoreboardDetailState -> ScoreboardDetailUi(state.date, state.pnr, state.title)
                is ActivityState.FilterableProjectState -> FilterableProjectListUi(state.parentProjectId)
                is ActivityState.FilterableQuotationRequestState -> FilterableQuotationRequestList()
                is ActivityState.ResourceListState -> ResourceListUi()
                is ActivityState.ResourceDetailState -> ResourceDetailUi(state.id, state.scrollToTab)
                is ActivityState.ContactEventListState -> ContactEventListUi(state.filter)
                is ActivityState.ContactEventDetailState -> ContactEventDetailUi(state.id)
                is ActivityState.FeedbackState -> FeedbackUi()
                is ActivityState.FeedbackDetailState -> FeedbackDetailUi(state.id)
                is ActivityState.PhotoRankingState -> PhotoRankingUi()
                is ActivityState.PortalCreationPersonalInfoState -> PortalCreationPersonalInfoUi(state.companyName, state.password, state.confirmationLink)
                is ActivityState.PartnersListState -> PartnersListUi()
                is ActivityState.LiveTickerListState -> LiveTickerListUi()
                is ActivityState.KioskState -> KioskUi(state.projectId)
                is ActivityState.CreateScaffoldState -> CreateScaffoldUI(state.projectId)
                is ActivityState.DeliveryNoteDetailState -> DeliveryNoteDetailUI(state.id)
                is ActivityState.CreateCustomerState -> CreateEditCustomerUi(-1, state.type, state.importContact, state.customerName)
                is ActivityState.AddEditHoursListState -> AddEditHoursListUI(state.params)
                is ActivityState.HoursReportState -> HoursReportUI(state.employeeNo)
                is ActivityState.ManageCodesState -> ManageCodesUI(state.entityId, state.entityTypeString)
                is ActivityState.DOSListState -> DOSListUi(state.viewType, state.preselectedItems?.mapValues { (_, amounts) -> amounts.mapNotNull { (k, v) -> v?.let { k to it } }.toMap() })
                is ActivityState.MeasurementListState -> MeasurementListUi(state.rowId, state.projectId, state.preselected)
                is ActivityState.NkgiDetailState -> NkgiDetailUi(state.workingOrderId)
                is ActivityState.NkgiListState -> NkgiListUi()
                is ActivityState.AddEditHoursState -> AddEditBookingUI(state.params)
                is ActivityState.SelectSubProjectForDocumentationState -> SelectSubProjectForDocumentationUI(state.params)
                is ActivityState.CreateInnerDocumentationState -> CreateInnerDocumentationUI(state.params)
                is ActivityState.ProjectChatRoomListState -> ChatRoomsListUI(state.relKeys)
                is ActivityState.ChatRoomCreateState -> ChatRoomCreateUI(state.relKeys, state.chatRoomId)
                is ActivityState.SelectMemberToEditTimeState -> SelectMemberToAdjustTimeUI(state.params)
                is ActivityState.WebViewState -> WebViewUi(state.url, state.title)
                is ActivityState.PermissionState -> PermissionUi()
                is ActivityState.LandingPageState -> LandingPageUI()
                is ActivityState.DashboardState -> DashboardUi()
                is ActivityState.GpsMapEntityState -> GpsEntityMapUI(state)
                is ActivityState.RoomStructureListState -> RoomStructureList(state)
                is ActivityState.MyDocumentListState -> MyDocumentListUi()
                is ActivityState.PerformanceRecordListState -> PerformanceRecordList(state)
                is ActivityState.AttendanceReportState -> AttendanceReportUI(state)
                is ActivityState.CustomCameraState -> CustomCameraUI(state)
                // These states have no screen in the tree.
                is ActivityState.ActivityMainState, is ActivityState.SettingsState, is ActivityState.DeviceRegistrationState,
                is ActivityState.ViewScaffoldState, is ActivityState.CreateScaffoldListState, is ActivityState.ViewScaffoldListState ->
                    error("No screen for ${state::class.java.simpleName}")
            }
            // act is set before the view is built, so any code in view creation that reads it
            // already sees this activity.
            activity.currentUi.act = activity

            // This is Anko's setContentView for a component: it creates the UI's view tree with
            // this activity as context and installs it as the content.
            activity.currentUi.setContentView(activity)
        }

        /**
         * The caller passes the same value as id and order, so the sync item keeps its position in
         * the toolbar list.
         */
        private fun addSyncMenuItem(menu: Menu, id: Int, @StringRes title: Int, @DrawableRes icon: Int?, order: Int, flag: ToolbarFlag): MenuItem {
            // Menu.NONE is used as the group id; the id given here is what onOptionsItemSelected
            // later turns back into a list index.
            return menu.add(Menu.NONE, id, order, title).apply {
                if (icon != null) {
                    setIcon(icon)
                }
                setShowAsActionFlags(
                    when (flag) {
                        ToolbarFlag.ShowAsActionIfRoom -> MenuItem.SHOW_AS_ACTION_IF_ROOM
                        ToolbarFlag.ShowAsActionAlways -> MenuItem.SHOW_AS_ACTION_ALWAYS
                    }
                )
            }
        }

        /**
         * The id also serves as the order. Items therefore appear in the order the UI returned
         * them, and hidden ones keep their ids, so the index mapping stays intact.
         */
        private fun addRegularMenuItem(menu: Menu, id: Int, item: RegularToolbarItem): MenuItem {
            return menu.add(Menu.NONE, id, id, item.textResId).apply {
                item.iconResId?.let { setIcon(it) }
                setShowAsActionFlags(
                    when (item.flag) {
                        ToolbarFlag.ShowAsActionIfRoom -> MenuItem.SHOW_AS_ACTION_IF_ROOM
                        ToolbarFlag.ShowAsActionAlways -> MenuItem.SHOW_AS_ACTION_ALWAYS
                    }
                )
                // A hidden item is still added and only made invisible, so the UI can show it
                // later through the MenuItem it receives in createdMenu.
                if (item.hide) {
                    isVisible = false
                }
            }
        }

        /**
         * Only one SearchToolbarItem and one SyncToolbarItem are allowed, because the activity
         * holds a single searchView and a single refreshMenuItem. A second one would silently
         * replace the first. error throws IllegalStateException.
         */
        private fun validateToolbarItems(list: List<ToolbarItem>) {
            val searchCount = list.count { it is SearchToolbarItem }
            if (searchCount >= 2) {
                error("You can only have a single SearchToolbarItem!")
            }
            val syncCount = list.count { it is SyncToolbarItem }
            if (syncCount >= 2) {
                error("You can only have a single SyncToolbarItem!")
            }
        }

        private fun findSearchToolbarItem(activity: MainActivity): SearchToolbarItem? {
            // Only the first search item is used, which matches the single allowed by
            // validateToolbarItems.
            return activity.toolbarItems?.find { it is SearchToolbarItem } as? SearchToolbarItem
        }

        /**
         * Returns null when the UI asked for no search item. Otherwise it inflates the search
         * menu, keeps the SearchView in the field that onBackPressed reads, and returns the
         * inflated item.
         */
        private fun setupSearchMenuItem(a: MainActivity, menu: Menu): MenuItem? {
            val item = findSearchToolbarItem(a) ?: return null
            a.menuInflater.inflate(R.menu.search, menu)
            val searchView = menu.findItem(R.id.search).actionView as SearchView
            a.searchView = searchView
            item.customHint?.let { searchView.queryHint = it }
            searchView.isEnabled = false
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning true marks the submit as handled, so the SearchView takes no default
                // action; only focus and the keyboard go away.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    a.searchView!!.clearFocus()
                    return true
                }

                // Every text change goes straight to the current UI, so filtering happens live
                // while typing rather than on submit.
                override fun onQueryTextChange(newText: String?): Boolean {
                    a.currentUi.onSearched(newText!!)
                    return false
                }
            })
            // The item stays inflated even when hidden, so searchView is still set and the
            // back-button handling still applies to it.
            return menu.findItem(R.id.search).apply {
                if (item.hide) {
                    this.isVisible = false
                }
            }
        }
    }

    /**
     * Stays null until onCreateOptionsMenu has run for the first time.
     */
    fun getMenu(): Menu? = optionsMenu

    /**
     * Lazy, so the extra is read on first access, which is the showStateUi call in onCreate.
     * requireNotNull throws IllegalArgumentException if the launching intent carries no State
     * extra. Intents that arrive later through onNewIntent do not change it.
     */
    val state: ActivityState by lazy {
        requireNotNull(intent.getParcelableExtra<ActivityState>(MainActivity.State))
    }

    /**
     * Both flags come from intent extras in onCreate and default to false, which turns off all
     * sync listening and NFC work.
     */
    private var syncListenerEnabled: Boolean = false
    private var nfcListenerEnabled: Boolean = false
    /**
     * Assigned in onCreate by showStateUi. Any callback that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentUi: UI
    private var optionsMenu: Menu? = null
    private var searchView: SearchView? = null
    /**
     * Non-null only when the UI's menu contains a SyncToolbarItem; the refresh animation calls do
     * nothing to the toolbar without it.
     */
    private var refreshMenuItem: MenuItem? = null
    private var refreshToolbar: Toolbar? = null
    private var fullBroadcastListener: FullBroadcastListener? = null
    /**
     * Holds the list from the last createMenu call; entry i belongs to the menu item with id i +
     * 1.
     */
    private var toolbarItems: List<ToolbarItem>? = null
    private var nfcAdapter: NfcAdapter? = null
    private var nfcPendingIntent: PendingIntent? = null
    /**
     * From API 31 a PendingIntent must declare its mutability. It is mutable so the system can add
     * the tag extras to it during foreground dispatch.
     */
    private val pendingIntentFlags = when {
        Build.VERSION.SDK_INT >= 31 -> PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        else -> PendingIntent.FLAG_UPDATE_CURRENT
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentUi.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The UI decides first; only a SuperOnBackPressed result lets the activity act. If the search
     * field is expanded, the first back press clears and collapses it, and a second press reaches
     * super.
     */
    override fun onBackPressed() {
        if (currentUi.onBack(this) == BackAction.SuperOnBackPressed) {
            val sv = searchView
            if (sv == null) {
                super.onBackPressed()
            } else {
                if (sv.isIconified) {
                    super.onBackPressed()
                } else {
                    // The query is cleared without submitting, and the view is collapsed, so the
                    // next back press finds it iconified and leaves the screen.
                    sv.setQuery("", false)
                    sv.clearFocus()
                    sv.isIconified = true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        Analytics.logScreen(this)

        // Theme and orientation are applied before super.onCreate, so they are in place before any
        // view is created.
        applyCustomTheme(intent)
        applyCustomOrientation(intent)

        super.onCreate(savedInstanceState)

        // This first read of state triggers the lazy extra lookup and builds the chosen screen.
        showStateUi(this, state)

        applyCustomUpButton(intent)

        syncListenerEnabled = intent.getBooleanExtra(MainActivity.UseSyncListener, false)
        nfcListenerEnabled = intent.getBooleanExtra(MainActivity.UseNfcListener, false)

        // This must follow reading the NFC flag above; with the flag still false it would do
        // nothing.
        initNfcForeground(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val list = mutableListOf<MenuItem>()
        // The items are validated before being stored, so a UI returning two search or two sync
        // items throws before the menu is touched.
        val items = currentUi.createMenu(this).also { validateToolbarItems(it) }
        toolbarItems = items
        // The search item comes from inflation with its own R.id.search, not from the index-based
        // ids used below.
        setupSearchMenuItem(this, menu)?.let { list += it }

        // Example: for [Regular A, Search, Sync], A gets id 1, the search entry is skipped, and
        // Sync gets id 3. Clicking id 3 looks up index 2 and runs the sync click.
        items.forEachIndexed { i, item ->
            val id = i + 1 // ids start at 1 and are mapped back to the list index in onOptionsItemSelected
            when (item) {
                is SearchToolbarItem -> return@forEachIndexed
                is RegularToolbarItem -> list += addRegularMenuItem(menu, id, item)
                is SyncToolbarItem -> {
                    // The toolbar is kept so showRefreshAnimation can inflate the spinner with it
                    // as layout parent.
                    refreshToolbar = item.toolbar
                    // The sync item always shows the refresh text and white refresh icon, and it
                    // is not added to the list handed to createdMenu.
                    refreshMenuItem = addSyncMenuItem(menu, id, R.string.refresh, R.drawable.ic_refresh_white_24dp, id, item.flag)
                }
            }
        }
        tintMenuIconWhite(menu)

        // Stored only after all items are added, so getMenu returns a complete menu.
        optionsMenu = menu
        // The UI receives the search item (if any) and every regular item, in creation order, to
        // adjust visibility or state.
        currentUi.createdMenu(list, this)

        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // The UI is torn down after the activity's own destroy work.
        currentUi.onDestroy()
    }

    /**
     * Foreground dispatch from the built-in adapter arrives here because its pending intent uses
     * FLAG_ACTIVITY_SINGLE_TOP.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (nfcListenerEnabled) {
            handleNfcIntent(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The toolbar's up arrow runs the same path as a back press, including the UI's veto
            // and the search collapse.
            item.itemId == android.R.id.home -> onBackPressed()
            item.itemId == R.id.search -> Unit // do nothing! search is handled extra
            else -> {
                // getOrNull makes an unknown id or an id of 0 fall through to the else branch
                // instead of throwing.
                toolbarItems?.getOrNull(item.itemId - 1).let { toolbarItem ->
                    when (toolbarItem) {
                        is RegularToolbarItem -> toolbarItem.click.invoke()
                        is SyncToolbarItem -> toolbarItem.click.invoke()
                        else -> Unit
                    }
                }
            }
        }
        // Every item counts as handled, so no other menu handling runs.
        return true
    }

    override fun onPause() {
        super.onPause()
        // This mirrors onResume under the same flag, so each unregisterReceiver matches an earlier
        // registration. Foreground dispatch is turned off while the activity is still in the
        // foreground, as the platform requires.
        if (nfcListenerEnabled) {
            unregisterNfcServiceReceiver()
            unregisterNfcTagReceiver()
            unregisterNfcReaderReceiver()
            nfcAdapter?.disableForegroundDispatch(this)
        }
        currentUi.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (nfcListenerEnabled) {
            // The first access creates the Koin view model. Reader connection changes posted by
            // updateNfcReaderConnection reach the UI only while this activity's lifecycle is
            // active.
            nfcViewModel.serviceState.observe(this, { currentUi.onExternalNfcReaderChanged(it) })
        }
        // Called after the content view exists and after the NFC observer is attached.
        currentUi.onViewCreated(this, savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results go to the shared PermissionsManager rather than to the current UI.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        currentUi.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (nfcListenerEnabled) {
            // The receivers are registered as not exported, so only broadcasts from within this
            // app, such as the reader service, reach them.
            registerNfcServiceReceiver()
            registerNfcTagReceiver()
            registerNfcReaderReceiver()
            // This must run while the activity is resumed; it does nothing when the adapter or
            // pending intent was not created.
            enableNfcForegroundDispatch()
        }
        currentUi.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        currentUi.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        if (syncListenerEnabled) {
            // Runs on every start, so each start after a stop registers a new listener instance.
            registerFullBroadcastListener(this)
        }
        if (nfcListenerEnabled) {
            // The USB reader service runs only between onStart and onStop, and only with the
            // external reader permission.
            startUsbService()
        }

        // The UI's own receivers follow the same start and stop window as the activity's.
        currentUi.onCreateBroadcastReceivers()
    }


    override fun onStop() {
        super.onStop()

        // Without the sync flag the field stays null, and there is nothing to unregister.
        fullBroadcastListener?.let {
            unregisterLocalReceiver(it)
        }
        if (nfcListenerEnabled) {
            stopUsbService()
        }
        // The UI's receivers are stopped before its general onStop hook.
        currentUi.onStopBroadcastReceivers()
        currentUi.onStop()
    }

    /**
     * The old action view is removed first, so repeated sync starts do not stack spinners. The UI
     * is told about the sync even when the menu has no sync item.
     */
    override fun startRefreshAnimation() {
        refreshMenuItem?.let {
            removeRefreshActionView(this)
            showRefreshAnimation(this)
        }
        currentUi.onSyncStarted()
    }

    /**
     * The spinner is removed only when a sync item exists; the UI is notified in every case.
     */
    override fun stopRefreshAnimation() {
        refreshMenuItem?.let {
            resetRefreshActionView(this)
        }
        currentUi.onSyncFinished()
    }

    /**
     * Register receiver for NFC tag broadcasts
     */
    private fun registerNfcTagReceiver() {
        Log2.i("Start receiving NFC tags")
        val filter = IntentFilter()
        filter.addAction(NfcTag.ACTION_NDEF_DISCOVERED)
        filter.addAction(NfcTag.ACTION_TAG_DISCOVERED)
        filter.addAction(NfcTag.ACTION_TECH_DISCOVERED)
        // Left-field broadcasts reach handleNfcIntent too, but that method maps them to a null id,
        // so they only log a warning.
        filter.addAction(NfcTag.ACTION_TAG_LEFT_FIELD)
        ContextCompat.registerReceiver(this, externalNfcReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Register receiver for the connection status of the external reader
     */
    private fun registerNfcReaderReceiver() {
        // Reader open and close actions go to updateNfcReaderConnection, then into the view model,
        // and from there to the observer set up in onPostCreate.
        val filter = IntentFilter()
        filter.addAction(NfcReader.ACTION_READER_OPENED)
        filter.addAction(NfcReader.ACTION_READER_CLOSED)
        ContextCompat.registerReceiver(this, externalNfcReaderReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Service start and stop broadcasts are only logged; nothing else reacts to them here.
     */
    private fun registerNfcServiceReceiver() {
        val filter = IntentFilter()
        filter.addAction(NfcService.ACTION_SERVICE_STARTED)
        filter.addAction(NfcService.ACTION_SERVICE_STOPPED)
        ContextCompat.registerReceiver(this, serviceReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * startForegroundService is used so the background USB service can be started while the app is
     * in the foreground on newer platform versions.
     */
    private fun startUsbService() {
        if (can(Permission.auth_external_reader)) {
            val startIntent = Intent(this, BackgroundUsbService::class.java)
            ContextCompat.startForegroundService(this, startIntent)
        }
    }

    /**
     * Stopping goes through another start intent carrying the "stopAction" action, so the running
     * service decides how to shut down. Without the permission no intent is sent, which matches
     * startUsbService.
     */
    private fun stopUsbService() {
        if (can(Permission.auth_external_reader)) {
            val stopIntent = Intent(this, BackgroundUsbService::class.java)
            stopIntent.action = "stopAction"
            ContextCompat.startForegroundService(this, stopIntent)
        }
    }

    private fun unregisterNfcTagReceiver() {
        Log2.i("Stop receiving NFC tags")
        unregisterReceiver(externalNfcReceiver)
    }

    /**
     * Null filters and tech lists send every discovered tag to this activity while it is in the
     * foreground.
     */
    private fun enableNfcForegroundDispatch() {
        nfcAdapter?.let { adapter ->
            nfcPendingIntent?.let { intent ->
                adapter.enableForegroundDispatch(this, intent, null, null)
            }
        }
    }

    private fun unregisterNfcReaderReceiver() {
        unregisterReceiver(externalNfcReaderReceiver)
    }

    private fun unregisterNfcServiceReceiver() {
        unregisterReceiver(serviceReceiver)
    }

    private val externalNfcReaderReceiver by broadcastReceiver { _, intent ->
        updateNfcReaderConnection(intent)
    }

    private val externalNfcReceiver by broadcastReceiver { _, intent ->
        handleNfcIntent(intent)
    }

    /**
     * Koin resolves the view model lazily on first access, so it is created in onPostCreate only
     * when NFC is on.
     */
    private val nfcViewModel: NfcViewModel by viewModel()

    /**
     * Only the two service actions are expected; anything else is logged as ignored.
     */
    private val serviceReceiver by broadcastReceiver { _, intent ->
        when (val action = intent.action) {
            NfcService.ACTION_SERVICE_STARTED -> {
                Log2.i("Service is started $action")
            }
            NfcService.ACTION_SERVICE_STOPPED -> {
                Log2.i("Service is stopped $action")
            }
            else -> Log2.i("Ignore action $action")
        }
    }

    /**
     * Two tag classes are read under the same EXTRA_TAG key: the library's Tag for broadcasts from
     * the external reader, and the platform's android.nfc.Tag for built-in foreground dispatch.
     * Any other action, such as TAG_LEFT_FIELD, or a missing extra yields a null id, which is
     * logged and dropped.
     */
    private fun handleNfcIntent(intent: Intent) {
        val id = when (intent.action) {
            NfcTag.ACTION_TECH_DISCOVERED, NfcTag.ACTION_TAG_DISCOVERED, NfcTag.ACTION_NDEF_DISCOVERED -> {
                intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)?.id
            }
            NfcAdapter.ACTION_TECH_DISCOVERED, NfcAdapter.ACTION_TAG_DISCOVERED, NfcAdapter.ACTION_NDEF_DISCOVERED -> {
                intent.getParcelableExtra<android.nfc.Tag>(NfcAdapter.EXTRA_TAG)?.id
            }
            else -> null
        }

        if (id == null) {
            Log2.w("Scanned NFC tag is empty")
            return
        }

        // The raw ID bytes are converted to a hex string, and the UI receives only that string,
        // whichever reader produced it.
        val hex = nfcTagToHexString(id)
        Log2.tag(MainActivity::class.java.simpleName).i("Scanned in NFC tag with ID: $hex")
        currentUi.onNfcTagDiscovered(hex)
    }

    /**
     * Actions other than reader opened and closed leave the connection state unchanged.
     */
    private fun updateNfcReaderConnection(intent: Intent) {
        when (intent.action) {
            NfcReader.ACTION_READER_OPENED -> {
                nfcViewModel.updateIsConnected(true)
            }
            NfcReader.ACTION_READER_CLOSED -> {
                nfcViewModel.updateIsConnected(false)
            }
        }
    }
}
