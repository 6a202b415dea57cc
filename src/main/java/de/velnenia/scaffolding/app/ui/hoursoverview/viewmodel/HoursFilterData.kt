package de.velnenia.scaffolding.app.ui.hoursoverview.viewmodel

import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportFilterData
import de.velnenia.scaffolding.app.utilities.MonthYear

/**
 * Helper data class to ensure that only one live data object is used for month and filter data.
 * Separate live data objects for monthYear and filter would race with each other.
 * The combined data keeps both values in sync.
 */
internal data class HoursFilterData(
        val monthYear: MonthYear,
        val filterData: HoursReportFilterData?)
