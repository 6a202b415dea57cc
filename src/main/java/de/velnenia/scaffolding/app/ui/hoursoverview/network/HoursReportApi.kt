/*
 * Declares the hours-report contract: a suspend fetch of TimeEventEntry items between two
 * DateTimes, optionally narrowed by a filter, and a synchronous builder of the monthly hours PDF
 * address for a pnr.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.network

import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportFilterData
import de.velnenia.scaffolding.app.utilities.MonthYear
import org.joda.time.DateTime

interface HoursReportApi {
    suspend fun fetchInTimeRange(
        beginDate: DateTime,
        endDate: DateTime,
        filter: HoursReportFilterData?
    ): ApiResponse<List<TimeEventEntry>>

    fun getHoursPdfUriFor(pnr: Long, monthYear: MonthYear): String
}
