/*
 * Turns taps in the navigation drawer into screen changes for the hosting activity. Six
 * working-order entries only switch the ViewPager to a tab, found by its position in the
 * activity's permission list. Every other entry goes to the activity extension handleIntentClick,
 * which opens a dialog at once, starts a screen at once, or posts the start 200 ms later through
 * delayed. The listener object carries the activity and three repositories, so the top-level
 * helpers that need them (logout, standalone travel, member check-in) receive it as a parameter.
 * Unknown ids throw a RuntimeException.
 */
package de.velnenia.scaffolding.app.ui.navigationdrawer

import kotlinx.coroutines.launch
import android.content.Intent
import android.os.Handler
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.membercheckin.MemberCheckInActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.logoutUser
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.dialogs.InviteMemberDialog
import de.velnenia.scaffolding.app.ui.dialogs.LogoutConfirmationDialog
import de.velnenia.scaffolding.app.ui.dialogs.PickUserWeblinkDialog
import de.velnenia.scaffolding.app.ui.dialogs.RecommendDialog
import de.velnenia.scaffolding.app.ui.dialogs.SharePortalLinkDialog
import de.velnenia.scaffolding.app.ui.dialogs.SwitchPrincipalDialog
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.FilterableWorkingOrderListUi
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.gpsEntityMap.QueryValues
import de.velnenia.scaffolding.app.ui.standalonetravel.StandaloneTravelActivity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.TabPermissions
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.startWebView

import logging.Log2

import org.joda.time.DateTime

/**
 * Holds what the drawer handlers need. pager may be null, in which case tab entries only check the
 * item and change no page; act is the activity used for intents and the logout dialog; the
 * repositories are only passed on to logout and standalone travel.
 */
class NavigationViewClickListener(
    val pager: ViewPager?,
    val drawer: DrawerLayout,
    val act: AppCompatActivity,
    val filesRepo: FilesRepository,
    val projectRepo: ProjectRepository,
    val addEditHoursRepo: AddEditHoursRepository
) : NavigationView.OnNavigationItemSelectedListener {

    /**
     * The drawer is closed first, so any action posted through delayed runs while the drawer is
     * already closing. The method always returns true, which tells NavigationView to show the
     * tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawer.closeDrawers()

        val selectedId = item.itemId
        when (selectedId) {
            // These six ids are the only ones that select a pager tab; they must match the ids
            // handled in selectWorkingOrderTab, or that method throws.
            R.id.quotationRequests, R.id.dayOverview, R.id.allWorkingOrders, R.id.nav_myWorkingOrders, R.id.internalWorkingOrders, R.id.activeProjects -> {
                item.isChecked = true
                this.selectWorkingOrderTab(selectedId)
            }
            else -> act.handleIntentClick(this, selectedId)
        }

        return true
    }
}

/**
 * Dispatches every non-tab drawer id. Dialog constructors, startAs screens and the network-gated
 * actions run right away, while most screen starts are wrapped in delayed. An id missing from both
 * this when and the tab list in onNavigationItemSelected ends in a RuntimeException.
 */
private fun AppCompatActivity.handleIntentClick(listener: NavigationViewClickListener, selectedId: Int) {
    when (selectedId) {
        R.id.about -> delayed { showAbout() }

        R.id.settings -> delayed { showPreferences() }

        // Logout needs a network connection; without one only a snackbar is shown.
        R.id.logout -> logoutIfInternet(listener)

        R.id.principalSwitch -> showSwitchPrincipalDialogIfPossible()

        R.id.sendPortalLink -> SharePortalLinkDialog(this)

        R.id.inviteMember -> InviteMemberDialog(this)

        R.id.help -> delayed { showHelp() }

        R.id.feedback -> delayed { showFeedback() }

        R.id.recommend -> RecommendDialog(this)

        R.id.webView -> delayed { pickUserWeblink() }

        R.id.privateChatRooms -> delayed { showPrivateChatRooms() }

        R.id.photoRanking -> delayed { showPhotoRanking() }

        // Resolves the internal drive project asynchronously before the travel screen can start.
        R.id.standaloneTravel -> this.startStandaloneTravelActivity(listener)

        R.id.contactEvents -> delayed { showContactEvents() }

        R.id.preplanningBoard -> delayed { showPreplanningBoard() }

        // Checks the network first and then starts the activity after its own 200 ms delay, so it
        // is not wrapped in delayed.
        R.id.checkInMembers -> startActivityIfOnline(MemberCheckInActivity::class.java, listener)

        R.id.gpsEntityMap -> delayed { showGpsEntityMap() }

        R.id.nkgiWorkingOrders -> delayed { showNkgiWorkingOrders() }

        R.id.hoursOverview -> this.startAs(ActivityState.HoursReportState())

        R.id.managerScoreboard -> delayed { showManagerScoreboard() }

        R.id.dashboard -> delayed { showDashboard() }

        R.id.filterProjects -> delayed { showFilterProjects() }

        R.id.filterQuotationRequests -> delayed { showFilterableQuotationRequests() }

        R.id.liveTicker -> delayed { showLiveTicker() }

        R.id.directoryOfServices -> delayed { showDirectoryOfServices() }

        R.id.myDocumentList -> delayed { showMyDocuments() }

        R.id.workingOrders -> delayed { showWorkingOrders() }

        R.id.attendanceReport -> delayed { showAttendanceReport() }

        R.id.securityBoxes -> delayed { showSecurityBoxes() }

        R.id.manageEmployees -> this.startAs(ActivityState.EmployeeListState)

        R.id.managePartners -> delayed { showPartners() }

        R.id.manageInvoices -> delayed { showInvoices() }

        R.id.manageCustomers -> this.startAs(ActivityState.CustomerAdministrationState)

        R.id.manageResources -> delayed { showResourceList() }

        else -> throw RuntimeException("Unrecognized menu item clicked: $selectedId")
    }
}

/**
 * Maps a tab menu id to the matching TabPermissions entry and pages to that entry's index. Because
 * the call is made with ?., the when is not evaluated when pager is null, so an unhandled id
 * throws only when a pager exists.
 */
private fun NavigationViewClickListener.selectWorkingOrderTab(selectedId: Int) {
    pager?.setCurrentItem(
        when (selectedId) {
            R.id.activeProjects -> indexOfTab(TabPermissions.externalProjects)
            R.id.allWorkingOrders -> indexOfTab(TabPermissions.all)
            R.id.dayOverview -> indexOfTab(TabPermissions.day_overview)
            R.id.internalWorkingOrders -> indexOfTab(TabPermissions.internalProjects)
            R.id.nav_myWorkingOrders -> indexOfTab(TabPermissions.mine)
            R.id.quotationRequests -> indexOfTab(TabPermissions.quotation_request)
            else -> throw RuntimeException("$selectedId is not handled yet!")
        }
    )
}

private fun AppCompatActivity.showGpsEntityMap() {
    // One query asking for all entities of type Project, so the map opens over every project.
    val query = listOf(QueryValues.All(RelType.Project))
    this.startAs(ActivityState.GpsMapEntityState(query))
}

private fun AppCompatActivity.showNkgiWorkingOrders() = this.startAs(ActivityState.NkgiListState)

private fun AppCompatActivity.showFilterableQuotationRequests() = this.startAs(ActivityState.FilterableQuotationRequestState)

private fun AppCompatActivity.showResourceList() = this.startAs(ActivityState.ResourceListState)

private fun AppCompatActivity.showContactEvents() {
    this.startAs(ActivityState.ContactEventListState())
}

private fun AppCompatActivity.showHelp() {
    this.launchFullscreenDialog(DialogState.HelpState) {}
}

private fun AppCompatActivity.showFeedback() {
    this.startAs(ActivityState.FeedbackState)
}

private fun AppCompatActivity.showPhotoRanking() {
    this.startAs(ActivityState.PhotoRankingState)
}

private fun AppCompatActivity.showWorkingOrders() {
    startActivity(Intent(this, FilterableWorkingOrderListUi::class.java))
}

private fun AppCompatActivity.showPartners() {
    this.startAs(ActivityState.PartnersListState)
}

private fun AppCompatActivity.showLiveTicker() {
    this.startAs(ActivityState.LiveTickerListState)
}

private fun AppCompatActivity.showDirectoryOfServices() {
    this.startAs(ActivityState.DOSListState())
}

/**
 * Runs in lifecycleScope because the dialog suspends until the user picks or dismisses it. The web
 * view opens only when a non-null link comes back.
 */
private fun AppCompatActivity.pickUserWeblink() = lifecycleScope.launch {
    val weblink = PickUserWeblinkDialog.show(this@pickUserWeblink)

    if (weblink != null)
        startWebView(weblink)
}

private fun AppCompatActivity.showPrivateChatRooms() {
    this.startAs(ActivityState.ProjectChatRoomListState(RelKeys.forPrivateChatRoom()))
}

private fun AppCompatActivity.showMyDocuments() {
    this.startAs(ActivityState.MyDocumentListState)
}

private fun AppCompatActivity.showDashboard() {
    this.startAs(ActivityState.DashboardState)
}

private fun AppCompatActivity.showAttendanceReport() {
    this.startAs(ActivityState.AttendanceReportState())
}

private fun AppCompatActivity.showSecurityBoxes() {
    this.startAs(ActivityState.SecurityBoxList)
}

private fun AppCompatActivity.showInvoices() {
    this.startAs(ActivityState.InvoiceListState)
}

private fun AppCompatActivity.showPreferences() {
    this.startAs(ActivityState.PreferencesState)
}

private fun AppCompatActivity.showAbout() {
    this.startAs(ActivityState.AboutState)
}

private fun AppCompatActivity.showPreplanningBoard() {
    this.startAs(ActivityState.PreplanningBoardState)
}

private fun AppCompatActivity.showManagerScoreboard() = this.displayScoreboardUi()

private fun AppCompatActivity.showFilterProjects() = this.startAs(ActivityState.FilterableProjectState())

/**
 * Loads every principal, sorts by the principal field and drops the one already stored in prefs.
 * For example, three scanned principals with one active leave two in the dialog; one scanned
 * principal leaves none, and the toast is shown instead.
 */
private fun AppCompatActivity.showSwitchPrincipalDialogIfPossible() = lifecycleScope.launch {
    val all = PrincipalEntry.fetchAll()
    val others = all
        .sortedBy { it.principal }
        .filter { !it.isStoredInPrefs() }

    if (others.size >= 1)
        SwitchPrincipalDialog(others, this@showSwitchPrincipalDialogIfPossible)
    else
        Toast.makeText(this@showSwitchPrincipalDialogIfPossible, R.string.noOtherPrincipalScanned, Toast.LENGTH_LONG).show()
}

/**
 * Launched in lifecycleScope because fetchInternalDrive is called inside the coroutine. A null
 * project is logged and reported with a short toast; otherwise its ktr and aanr are passed to the
 * travel screen.
 */
private fun AppCompatActivity.startStandaloneTravelActivity(listener: NavigationViewClickListener) = lifecycleScope.launch {
    val drivePrj = listener.projectRepo.fetchInternalDrive()

    if (drivePrj == null) {
        Log2.log("No driveTracking Project in the repo")
        Toast.makeText(this@startStandaloneTravelActivity, R.string.noDriveTrackingWoInDb, Toast.LENGTH_SHORT).show()
    } else
        StandaloneTravelActivity.start(drivePrj.ktr, drivePrj.aanr, this@startStandaloneTravelActivity)
}

/**
 * Only the network check is done here; the start itself is deferred by startActivityDelayed.
 */
private fun <T> AppCompatActivity.startActivityIfOnline(clazz: Class<T>, listener: NavigationViewClickListener) {
    if (isNetworkAvailable())
        startActivityDelayed(listener, clazz)
    else
        showSnackbar(R.string.noInternetConnection)
}

/**
 * The intent is built with listener.act as its context, while the receiver activity starts it.
 * Handler() binds to the calling thread's looper, and the start runs 200 ms later.
 */
private fun <T> AppCompatActivity.startActivityDelayed(listener: NavigationViewClickListener, clazz: Class<T>) {
    val intent = Intent(listener.act, clazz)
    Handler().postDelayed({
        startActivity(intent)
    }, 200)
}

/**
 * Opens the manager scoreboard list if permitted, otherwise the current worker's own scoreboard.
 */
private fun AppCompatActivity.displayScoreboardUi() = lifecycleScope.launch {
    // The manager permission is checked first, so a user holding both permissions gets the list,
    // not their own detail view. A user with neither permission sees nothing happen.
    when {
        can(Permission.report_scoreboard_manager) -> startAs(ActivityState.ScoreboardListState)
        can(Permission.report_scoreboard_worker) -> {
            // The workday is the current moment converted to UTC, so the detail view opens on
            // today.
            val workday = DateTime.now()
                .toUtc()
            // The header shows the name of the employee whose number is stored in Prefs.pnr; the
            // same number is passed as the scoreboard owner.
            val detailHeader = EmployeeEntry.fetchNameSafe(Prefs.pnr)

            startAs(ActivityState.ScoreboardDetailState(workday, Prefs.pnr, detailHeader))
        }
        else -> {}
    }
}

/**
 * Tab order comes from WorkingOrderListActivity.permissions, so a tab's index is its position in
 * that list; indexOf gives -1 for a permission that is not in it.
 */
private fun indexOfTab(permission: TabPermissions) = WorkingOrderListActivity.permissions.indexOf(permission)

/**
 * Posts block to the current thread's looper 200 ms later, after the click has been handled.
 * crossinline is needed because block is called inside the posted lambda and not directly in this
 * function.
 */
private inline fun AppCompatActivity.delayed(crossinline block: AppCompatActivity.() -> Unit) {
    Handler().postDelayed({
        block()
    }, 200)
}

/**
 * The confirmation dialog suspends inside lifecycleScope. A null response ends with no logout,
 * while a non-null response is passed to logoutUser together with the files and hours
 * repositories.
 */
private fun AppCompatActivity.logoutIfInternet(listener: NavigationViewClickListener) {
    if (isNetworkAvailable())
        lifecycleScope.launch {
            val response = LogoutConfirmationDialog.show(listener.act)

            if (response != null)
                listener.act.logoutUser(response, listener.filesRepo, listener.addEditHoursRepo)
        }
    else
        showSnackbar(R.string.needInternet)
}
