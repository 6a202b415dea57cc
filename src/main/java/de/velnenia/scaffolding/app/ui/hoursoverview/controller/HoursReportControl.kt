/*
 * These are top-level controller functions for the hours report screen: they split time event
 * entries into recorded hours and tracking entries, group each by date, pass them to the pager
 * adapter, and write the sums line, toolbar title, subtitle and filter icon. reloadUI is the main
 * path: it sets the toolbar, groups the items, updates the pager and then calls onTabChanged.
 * onTabChanged reads the current tab's items back from the pager and writes their sums. The other
 * handlers forward user actions to HoursReportViewModel.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.controller

import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportFilterData
import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportView
import de.velnenia.scaffolding.app.ui.hoursoverview.viewmodel.HoursReportViewModel
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.TimeEventHelper
import de.velnenia.scaffolding.app.utilities.currentYear
import de.velnenia.scaffolding.app.utilities.getCurrentMonthHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.appString
import de.velnenia.scaffolding.app.utilities.extensions.toDecimal
import io.realm.Realm
import java.math.BigDecimal
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Split the items by origin (i.e. whether it is a recorded time entry or a tracking entry).
 */
private fun List<TimeEventEntry>.splitByOrigin(): Pair<List<TimeEventEntry>, List<TimeEventEntry>> =
    Pair(
        first = this.filter {
            // Entries whose origin is neither "hours" nor "TimeTrackEvent" land in neither list,
            // so later grouping and sums drop them.
            it.origin == "hours"
        },
        second = this.filter {
            it.origin == "TimeTrackEvent"
        })

/**
 * Group items by date, skipping entries that have neither hours nor a start
 */
private fun List<TimeEventEntry>.groupByDate() =
    this.sortedBy { it.start }
        .filterNot { it.hours.isEmpty() && it.start.isEmpty() }
        .groupBy { it.dateTime() }


/**
 * @return first => hours
 *         second => tracking events
 */
private fun List<TimeEventEntry>.groupByDateAndOrigin() =
    splitByOrigin().let { (hours, tracks) ->
        Pair(
            first = if (hours.isNotEmpty()) hours.groupByDate() else emptyMap(),
            second = if (tracks.isNotEmpty()) tracks.groupByDate() else emptyMap()
        )
    }

/**
 * The whole list goes to TimeEventHelper.calculateSum as varargs, and only its net total is
 * formatted.
 */
private fun List<TimeEventEntry>.formatNet(): String =
    TimeEventHelper.calculateSum(*this.toTypedArray()).net.toDouble().toDecimal()

private fun List<TimeEventEntry>.formatBreaks(): String =
    TimeEventHelper.calculateSum(*this.toTypedArray()).breaks.toDouble().toDecimal()

/**
 * Starts from zero, so an empty list formats as zero; each entry's travelTimeByOrigin is wrapped
 * in a BigDecimal before being added.
 */
private fun List<TimeEventEntry>.formatTravelTime(): String =
    this.fold(BigDecimal.ZERO) { acc, item ->
        acc.add(BigDecimal(item.travelTimeByOrigin))
    }.toDouble().toDecimal()

/**
 * Builds the three totals separately, so calculateSum runs twice over the same list: once for net
 * and once for breaks.
 */
private fun List<TimeEventEntry>.setSumsText(view: TextView) {
    val net = formatNet()
    val breaks = formatBreaks()
    val travel = formatTravelTime()

    // Labels come from string resources, and every value gets an "h" suffix.
    view.text =
        "${R.string.workingHours.appString}: ${net}h - ${R.string.workBreak.appString}: ${breaks}h - ${R.string.stateTravel.appString}: ${travel}h"
}

private fun updatePagerItems(
    view: HoursReportView,
    hrs: Map<DateTime, List<TimeEventEntry>>,
    tracks: Map<DateTime, List<TimeEventEntry>>,
    monthYear: MonthYear,
    employeeNo: Long,
    callback: (() -> Unit)?
) {
    (view.pager.adapter as HoursReportView.HoursReportPager).apply {
        // The employee number is set before updateItems, and the optional callback runs only after
        // updateItems returns.
        this.employeeNo = employeeNo
        updateItems(monthYear, hrs, tracks)
        callback?.invoke()
    }
}

/**
 * position defaults to the pager's current page, so callers after a reload need not pass it.
 */
internal fun onTabChanged(
    view: HoursReportView,
    position: Int = view.pager.currentItem
) {
    view.hoursSum.apply {
        getItemsByTab(view, position).setSumsText(this)
    }
}


internal fun onMonthSelected(
    monthYear: MonthYear,
    viewModel: HoursReportViewModel
) {
    viewModel.updateMonthYear(monthYear)
}

internal fun onSwipeToRefresh(viewModel: HoursReportViewModel) {
    viewModel.refreshHours()
}

internal fun onCopyHoursClicked(
    view: HoursReportView,
    act: MainActivity,
    viewModel: HoursReportViewModel,
    fromDate: LocalDate,
    overwrite: Boolean,
    targetDate: LocalDate
) {
    // Runs in the activity's lifecycle scope and shows the refresh indicator while copying. The
    // indicator is cleared on both the early return and the normal end.
    act.lifecycleScope.launch {
        view.swipe2Refresh.isRefreshing = true

        // If the current hours filter has no employee, nothing is copied.
        val employeeNo = viewModel.getHoursFilter()?.employee ?: run {
            view.swipe2Refresh.isRefreshing = false
            return@launch
        }

        viewModel.copyHoursFor(employeeNo, fromDate, targetDate, overwrite)
        view.swipe2Refresh.isRefreshing = false
    }
}

internal fun onFilterSelected(
    filterData: HoursReportFilterData,
    viewModel: HoursReportViewModel,
    filterItem: MenuItem
) {
    // The icon is updated from the same filter data just applied, not from the stored preferences
    // default.
    viewModel.updateFilterData(filterData)
    updateFilterIcon(filterItem, filterData)
}

internal fun startFilterDialog(
    act: MainActivity,
    employeeNo: Long?,
    callback: (data: HoursReportFilterData) -> Unit
) {
    // The dialog result is cast to HoursReportFilterData before it reaches the callback.
    act.launchFullscreenDialog(DialogState.HoursReportFilter(employeeNo)) {
        callback(it as HoursReportFilterData)
    }
}

internal fun setToolbarTitle(actionBar: ActionBar?) {
    val (month, year) = Prefs.lastMonthYear
    // Joda's withMonthOfYear clamps the day to the target month's length, for example the 31st
    // becomes the 28th in a non-leap February. Only month and year are shown in the title.
    val date = DateTime.now().withYear(year).withMonthOfYear(month)

    actionBar?.apply {
        title = getCurrentMonthHumanReadable(date)
    }
}

internal fun setToolbarSubtitle(actionBar: ActionBar?, employeeNo: Long? = null) {
    // The subtitle uses currentYear, not the year from Prefs.lastMonthYear that the title uses.
    val year = currentYear
    // The Realm instance is closed by use after the lookup. A null employeeNo falls back to the
    // employee stored for the hours overview filter.
    val employeeName = Realm.getDefaultInstance().use { realm ->
        EmployeeEntry.fetchNameSafe(employeeNo ?: Prefs.employeeFilterHoursOverview, realm)
    }

    actionBar?.apply {
        subtitle = "$year \u2022 $employeeName"
    }
}

internal fun updateFilterIcon(
    item: MenuItem,
    filter: HoursReportFilterData = HoursReportFilterData.fromPrefs()
) {
    // The outline icon marks the default filter, and the filled icon marks any changed filter.
    item.setIcon(
        if (filter.isDefaultFilter) R.drawable.filter_outline
        else R.drawable.filter
    )
}

internal fun getItemsByTab(
    view: HoursReportView,
    position: Int
) =
    (view.pager.adapter as? HoursReportView.HoursReportPager)?.let { pager ->
        pager.getItems().let { (workingHoursItems, travelItems) ->
            when (position) {
                // Tab 0 shows working hours and tab 1 shows travel. Any other position, or an
                // adapter that is not a HoursReportPager, yields an empty list.
                0 -> workingHoursItems
                1 -> travelItems
                else -> emptyList()
            }
        }
    }.orEmpty()

/**
 * @param callback Executed after the pager items have been updated
 */
internal fun reloadUI(
    items: List<TimeEventEntry>?,
    monthYear: MonthYear,
    employeeNo: Long,
    view: HoursReportView,
    callback: (() -> Unit)? = null
) {
    setToolbarTitle(view.actionBar)
    setToolbarSubtitle(view.actionBar, employeeNo)

    // When items is null, only the toolbar is refreshed, and the pager and sums keep their
    // previous content.
    items?.let {
        val (groupedHours, groupedTracks) = items.groupByDateAndOrigin()

        updatePagerItems(view, groupedHours, groupedTracks, monthYear, employeeNo, callback)
        // This runs after the pager update so that the sums line reflects the new items.
        onTabChanged(view)
    }
}
