/*
 * Holds the hours report filter, built either from stored preferences through fromPrefs or from
 * the fixed default that getDefaultHoursReportFilter returns. It serves as the data type passed to
 * the fullscreen filter dialog.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.view

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData

data class HoursReportFilterData(
        val customer: String?,
        val workingOrder: String?,
        val onlyUnbookedDays: Boolean,
        val employee: Long,
        val showOnlyWorkTimes: Boolean
): FullscreenDialogData {
    /**
     * True only when every field matches what getDefaultHoursReportFilter builds; Prefs.pnr is
     * read on each access, so a changed personnel number changes the result.
     */
    val isDefaultFilter: Boolean
        get() = customer == null && workingOrder == null && employee == Prefs.pnr && !onlyUnbookedDays && !showOnlyWorkTimes

    companion object {
        fun fromPrefs(): HoursReportFilterData {
            val employee = Prefs.employeeFilterHoursOverview
            return HoursReportFilterData(Prefs.customerFilter, Prefs.workingOrderFilterHoursOverview, Prefs.showOnlyUnbookedDays, employee, Prefs.showOnlyWorkTimesInHoursOverview)
        }
    }
}

/**
 * The filter the report starts from: the own hours of the month, nothing else narrowed down.
 */
fun getDefaultHoursReportFilter() = HoursReportFilterData(null, null, false, Prefs.pnr, false)
