/*
 * Each constant describes one dashboard tile: a color hex string, an icon and label resource, the
 * permissions needed to offer it, and an action run as an extension on a FragmentActivity when the
 * tile is clicked. Most actions navigate through startAs with an ActivityState. WorkingOrders
 * starts its activity with an explicit Intent, WebPortal opens a fixed URL, and WebView first
 * waits for a dialog result inside a coroutine. Profile is the only constant with an empty
 * permission array, and DashboardUi.shouldShow treats an empty array as always available.
 */
package de.velnenia.scaffolding.app.ui.dashboard

import android.content.Intent
import kotlinx.coroutines.launch
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.PickUserWeblinkDialog
import de.velnenia.scaffolding.app.ui.dialogs.SharePortalLinkDialog
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.FilterableWorkingOrderListUi
import de.velnenia.scaffolding.app.utilities.extensions.launchInternetIntent
import de.velnenia.scaffolding.app.utilities.extensions.startWebView

/**
 * DashboardItem types with mapping to visual representation
 */
enum class DashboardItemType(
    val colorHex: String,
    @DrawableRes val iconRes: Int,
    @StringRes val textRes: Int,
    val permissions: Array<Permission>,
    val onClickAction: FragmentActivity.() -> Unit,
) {
    /**
     * Show profile
     */
    Profile(
        "#8d6e63",
        R.drawable.account_circle,
        R.string.dashboardProfile,
        emptyArray(),
        {
            // Prefs.pnr is read when the tile is clicked, not when the enum is initialized, so the
            // value current at that moment is passed into the state.
            startAs(ActivityState.EmployeeDetailState(Prefs.pnr))
        }
    ),

    /**
     * WebPortal needs only info_send_portallink, the same permission tied to sharing the portal
     * link, and it reuses that dialog's URL constant.
     */
    WebPortal(
        "#2C96F3",
        R.drawable.open_in_new,
        R.string.portal,
        arrayOf(Permission.info_send_portallink),
        {
            // This opens the portal through an Internet intent rather than the in-app web view
            // that the WebView item uses.
            launchInternetIntent(SharePortalLinkDialog.WEB_PORTAL_URL)
        }
    ),

    /**
     * Shows employee list
     */
    Employees(
        "#228000",
        R.drawable.account,
        R.string.dashboardEmployees,
        arrayOf(Permission.adm_emp_view),
        {
            startAs(ActivityState.EmployeeListState)
        }
    ),

    Customers(
        "#607D8B",
        R.drawable.account_edit,
        R.string.dashboardCustomers,
        arrayOf(Permission.adm_cust),
        {
            startAs(ActivityState.CustomerAdministrationState)
        }
    ),

    /**
     * Shows projects
     */
    Projects(
        "#F8A500",
        R.drawable.format_list_bulleted,
        R.string.dashboardProjects,
        arrayOf(Permission.adm_project_view),
        {
            // FilterableProjectState is constructed with parentheses, so each click builds a new
            // state instance, while the other states are referenced without a constructor call.
            startAs(ActivityState.FilterableProjectState())
        }
    ),

    /**
     * Starts filterable working order list activity
     */
    WorkingOrders(
        "#9C27B0",
        R.drawable.calendar_today,
        R.string.dashboardWos,
        arrayOf(Permission.adm_wo_view),
        {
            // This item bypasses startAs and launches the activity directly, with the clicked
            // activity as the Intent's Context.
            startActivity(Intent(this, FilterableWorkingOrderListUi::class.java))
        }
    ),

    /**
     * Shows live ticker
     */
    LiveTicker(
        "#3F51B5",
        R.drawable.dashboard_white,
        R.string.liveTicker,
        arrayOf(Permission.report_liveticker),
        {
            startAs(ActivityState.LiveTickerListState)
        }
    ),

    /**
     * Lets the user pick a weblink and shows it in a web view
     */
    WebView(
        "#212121",
        R.drawable.open_in_new,
        R.string.magazines,
        arrayOf(Permission.user_web_view),
        onClickAction@{
            // The dialog result is awaited inside lifecycleScope, so the coroutine is cancelled if
            // the activity's lifecycle ends before the user picks a link.
            lifecycleScope.launch {
                // Inside launch, this is the coroutine scope, so the onClickAction label is needed
                // to pass the activity. A null result, meaning no link was picked, skips
                // startWebView.
                PickUserWeblinkDialog.show(this@onClickAction)
                    ?.let { startWebView(it) }
            }
        }
    ),

    PreplanningBoard(
        "#00695c",
        R.drawable.preplanning_board,
        R.string.preplanning_board,
        arrayOf(Permission.adm_preplanning_board),
        {
            startAs(ActivityState.PreplanningBoardState)
        }
    )
}
