/*
 * Lists the tabs of the working order list and maps each one to its drawer item, tab title and
 * toolbar title. Its position comes from the activity's permissions list.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import androidx.annotation.IdRes
import androidx.annotation.StringRes

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity

enum class TabPermissions {
    day_overview, mine, all, internalProjects, quotation_request, externalProjects;

    @IdRes
    fun toDrawerViewId(): Int = when (this) {
        day_overview -> R.id.dayOverview
        mine -> R.id.nav_myWorkingOrders
        all -> R.id.allWorkingOrders
        internalProjects -> R.id.internalWorkingOrders
        quotation_request -> R.id.quotationRequests
        externalProjects -> R.id.activeProjects
    }

    @StringRes
    fun toTabLayoutTitleRes() = when (this) {
        day_overview -> R.string.dayOverview
        mine -> R.string.myWorkingOrders
        all -> R.string.filterAll
        internalProjects -> R.string.internalWork
        quotation_request -> R.string.quotationRequests
        externalProjects -> R.string.projects
    }

    /**
     * Yields -1 when this tab is not in the activity's permissions list, so callers must handle a
     * missing tab.
     */
    fun toPositionByPermissions() = WorkingOrderListActivity.permissions.indexOf(this)

    @StringRes
    fun toToolbarTitleRes() = when (this) {
        quotation_request -> R.string.quotationRequests
        externalProjects -> R.string.projects
        else -> R.string.orders
    }
}
