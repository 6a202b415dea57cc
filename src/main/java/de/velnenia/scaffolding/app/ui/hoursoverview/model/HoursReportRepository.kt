/*
 * Builds the LiveData of Resource-wrapped entries for one month's hours report from the DAO and
 * HoursReportApi. The local filtered query is shown at once as loading. When the network is
 * available, the month's entries are fetched from the API, inserted into the DAO, and the same
 * local query is then re-emitted as success or error. Offline, the cached rows go straight to
 * success.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.hoursoverview.network.HoursReportApi
import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportFilterData
import de.velnenia.scaffolding.app.utilities.App
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.getFirstAndLastDayOfMonth
import kotlinx.coroutines.CoroutineScope

class HoursReportRepository(private val dao: HoursReportDao, private val api: HoursReportApi) {

    fun fetchHours(
        monthYear: MonthYear,
        filter: HoursReportFilterData?,
        scope: CoroutineScope
    ): LiveData<Resource<List<TimeEventEntry>>> {
        // Each emitSource call replaces the source added before it, so the loading mapping stops
        // once a later state is emitted.
        return liveData(scope.coroutineContext) {
            val dataSource = dao.fetchAllLive(monthYear, filter)
            emitSource(dataSource.map { Resource.loading(it) })
            val (min, max) = getFirstAndLastDayOfMonth(monthYear.year, monthYear.month)
            if (!App.isNetworkAvailable()) {
                emitSource(dataSource.map { Resource.success(it) })
            } else {
                // min and max are the first and last day of the requested month. The filter is
                // passed on to the API as well.
                val response = api.fetchInTimeRange(min, max,filter)
                if (response is ApiResponse.Success) {
                    val entrys = response.body.toTypedArray()
                    dao.insert(*entrys)
                    emitSource(dataSource.map { Resource.success(it) })
                } else if (response is ApiResponse.Error) {
                    emitSource(dataSource.map { Resource.error(it, response.message) })
                }
            }
        }
    }

    fun getHoursPdfUriFor(pnr: Long, monthYear: MonthYear): String {
        return api.getHoursPdfUriFor(pnr, monthYear)
    }
}
