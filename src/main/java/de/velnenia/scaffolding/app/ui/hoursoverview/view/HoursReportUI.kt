/*
 * Shows the hours report screen: it builds the view, wires the toolbar menu to the filter dialog,
 * the month dialog and the PDF preview, and renders the hours the view model publishes. The view
 * is set in createView and the filter item in createdMenu, and later callbacks read both, so those
 * two calls must happen before any callback fires. A non-null employeeNo narrows the report to one
 * employee until the user picks a filter.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.view

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.hoursoverview.controller.onCopyHoursClicked
import de.velnenia.scaffolding.app.ui.hoursoverview.controller.onFilterSelected
import de.velnenia.scaffolding.app.ui.hoursoverview.controller.onMonthSelected
import de.velnenia.scaffolding.app.ui.hoursoverview.controller.onSwipeToRefresh
import de.velnenia.scaffolding.app.ui.hoursoverview.controller.onTabChanged
import de.velnenia.scaffolding.app.ui.hoursoverview.controller.reloadUI
import de.velnenia.scaffolding.app.ui.hoursoverview.controller.setToolbarSubtitle
import de.velnenia.scaffolding.app.ui.hoursoverview.controller.setToolbarTitle
import de.velnenia.scaffolding.app.ui.hoursoverview.controller.startFilterDialog
import de.velnenia.scaffolding.app.ui.hoursoverview.controller.updateFilterIcon
import de.velnenia.scaffolding.app.ui.hoursoverview.viewmodel.HoursReportViewModel
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.showSnackbar
import org.jetbrains.anko.AnkoContext

/**
 * When employeeNo is non-null, it triggers a load for that employee and takes priority over the
 * stored employee filter when rendering. It is reset to null once a filter is chosen.
 */
class HoursReportUI(var employeeNo: Long?) : UI() {

    /**
     * Assigned in createView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var view: HoursReportView
    /**
     * Assigned in createdMenu from the first menu item, so it depends on the order of the list
     * that HoursReportView.inflateMenu returns.
     */
    private lateinit var filterItem: MenuItem
    private val viewModel by bindViewModel<HoursReportViewModel>()

    private fun openPdfPreview() {
        val uri = viewModel.getHoursPdfUri()
        val title = getAppString(R.string.hoursReportPdfToolbarTitle)
        // Falls back to the own personnel number when the view model has no filter.
        val employeeNo = viewModel.getHoursFilter()?.employee ?: Prefs.pnr
        val params = PdfPreviewUI.Companion.Params(null, uri, title, "", employeeNo, null)
        startAs(act, ActivityState.PdfPreviewState(params))
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        // The lambdas read view only when they are called, which happens after this assignment has
        // finished.
        view = HoursReportView.instantiate(ui,
                { onTabChanged(view, it) },
                { fromDate, orderUnbookedDays, targetDate -> onCopyHoursClicked(view, act, viewModel, fromDate, orderUnbookedDays, targetDate) })

        setToolbarTitle(view.actionBar)
        setToolbarSubtitle(view.actionBar)

        return view.rootLayout
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return HoursReportView.inflateMenu(
                filterCallback = { activity.showFilterDialog() },
                changeMonthCallback = { activity.showChangeMonthDialog() },
                downloadHoursPdfCallback = { openPdfPreview() }
        )
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        super.createdMenu(items, activity)

        // remember items
        filterItem = items[0]

        // update items
        updateFilterIcon(filterItem)
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        // A load is requested only for an explicit employee; with employeeNo null, the screen just
        // observes what the view model already holds.
        view.swipe2Refresh.setOnRefreshListener { onSwipeToRefresh(viewModel) }
        // load hours
        employeeNo?.also { viewModel.updateForEmployee(it) }

        // observe changes
        viewModel.hours.observe(act) { resource ->
            view.swipe2Refresh.isRefreshing = (resource.status == Resource.Status.LOADING)
            // The spinner shows only while the status is LOADING. With NO_INTERNET, the screen
            // still renders whatever data the resource carries, which may be null. Any other
            // status shows a snackbar with the resource message, or a generic network error if
            // there is none.
            when (resource.status) {
                Resource.Status.NO_INTERNET, Resource.Status.SUCCESS, Resource.Status.LOADING -> {
                    val list = resource.data
                    // For example, with employeeNo 42 the report renders employee 42 even if the
                    // stored filter names someone else.
                    reloadUI(list, Prefs.lastMonthYear, employeeNo ?: Prefs.employeeFilterHoursOverview, view)
                }
                else -> act.showSnackbar(resource.message ?: getAppString(R.string.networkError))
            }
        }
    }

    /**
     * The choice is written to Prefs before onMonthSelected runs, so any code that reads
     * Prefs.lastMonthYear there already sees the new month.
     */
    private fun MainActivity.showChangeMonthDialog() {
        view.displayChangeMonthDialog(this, Prefs.lastMonthYear) { monthYear ->
            // save in prefs
            Prefs.lastMonthYear = MonthYear(monthYear.month, monthYear.year)
            // propagate
            onMonthSelected(monthYear, viewModel)
        }
    }

    /**
     * The dialog receives the current employeeNo. After a pick, employeeNo is cleared, so later
     * renders use Prefs.employeeFilterHoursOverview.
     */
    private fun MainActivity.showFilterDialog() {
        startFilterDialog(this, employeeNo) { filter ->
            employeeNo = null
            onFilterSelected(filter, viewModel, filterItem)
        }
    }
}
