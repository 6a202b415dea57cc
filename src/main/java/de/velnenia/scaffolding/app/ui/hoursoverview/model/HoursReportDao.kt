package de.velnenia.scaffolding.app.ui.hoursoverview.model

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportFilterData
import de.velnenia.scaffolding.app.utilities.MonthYear

/**
 * Storage for the hours report's time events.
 */
interface HoursReportDao {
    fun fetchAllLive(): LiveData<List<TimeEventEntry>>

    /**
     * The events of [monthYear], narrowed by the filter's employee, customer and working order.
     */
    fun fetchAllLive(monthYear: MonthYear, data: HoursReportFilterData?): LiveData<List<TimeEventEntry>>

    suspend fun fetchById(id: String): TimeEventEntry?

    suspend fun insert(vararg entries: TimeEventEntry)

    suspend fun removeAll()
}
