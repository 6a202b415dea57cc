/*
 * Implements HoursReportApi over Fuel as a singleton with no fields. fetchInTimeRange puts the
 * filter's employee, or Prefs.pnr when there is none, and both dates into TimeEventParams. It
 * sends them through prepareHoursRequest, maps each element of the JSON array reply to a
 * TimeEventEntry, and wraps the list in ApiResponse. getHoursPdfUriFor only assembles a printout
 * address and sends nothing.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.network

import android.net.Uri
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportFilterData
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.firstAndLastDayOfMonth
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import org.joda.time.DateTime

object HoursReportApiFuel : HoursReportApi {
    override suspend fun fetchInTimeRange(
        beginDate: DateTime,
        endDate: DateTime,
        filter: HoursReportFilterData?
    ): ApiResponse<List<TimeEventEntry>> {
        // try to fetch hours from server
        val params = TimeEventParams(pnr = filter?.employee ?: Prefs.pnr, date = beginDate, toDate = endDate)
        // This is the same request downloadHoursFrom makes, but nothing is written to Realm here.
        val (_, response, result) = prepareHoursRequest(params).awaitJson()

        // Both the HTTP status and the parse must succeed; a failed parse on a 2xx reply still
        // gives an error.
        return if (response.isSuccessful && result is Result.Success) {
            val timeEvents = result.value.toArrayWithJsonObjects().mapTo(mutableListOf()) { json ->
                TimeEventEntry.fromJson(json)
            }

            ApiResponse.success(timeEvents)
        } else {
            ApiResponse.error(result.errorMessage())
        }
    }

    override fun getHoursPdfUriFor(pnr: Long, monthYear: MonthYear): String =
        run {
            val (from, to) = monthYear.firstAndLastDayOfMonth
            // The string has no scheme or host, only the v1 path plus personalNo and the month's
            // first and last day.
            Uri.Builder().appendPath("v1").appendPath("printouts").appendPath("printhours.pdf")
                .appendQueryParameter("personalNo", pnr.toString())
                .appendQueryParameter("from", from.convert(DisplayOption.ServerDay))
                .appendQueryParameter("to", to.convert(DisplayOption.ServerDay))
                .toString()
        }
}
