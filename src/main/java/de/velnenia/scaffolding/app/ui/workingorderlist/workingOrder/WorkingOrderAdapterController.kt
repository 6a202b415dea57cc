/*
 * Sorts and filters working-order entries for the working-order list, moving the work off the main
 * thread with the Default dispatcher. sortWorkingOrders picks between a sort by position and a
 * configurable default sort, which depends on the first entry of Prefs.workingOrderContentOrder.
 * applyFilter narrows the list one filter rule at a time, so an entry must pass every parsed rule
 * to stay. getStartMillis joins an entry's date string and start time into epoch millis and is
 * used to order entries by time.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.app.controller.workingorderfilter.FilterLogicParser
import de.velnenia.scaffolding.app.controller.workingorderfilter.FilterValue
import de.velnenia.scaffolding.app.controller.workingorderfilter.OperationData
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.WorkingOrderContent
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper
import de.velnenia.scaffolding.app.ui.workingorderlist.SortWorkingOrders
import de.velnenia.scaffolding.app.utilities.extensions.customerNameOrDefault

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.DateTime
import org.joda.time.LocalTime

object WorkingOrderAdapterController {
    suspend fun sortWorkingOrders(
        list: List<WorkingOrderEntry>,
        cfg: SortWorkingOrders,
        sortType: SortTypeDialog.SortType
    ): List<WorkingOrderEntry> =
        withContext(Dispatchers.Default) {
            // Both position sort types ignore cfg and keep only their order; every other sort type
            // falls back to the cfg-driven default sort.
            when (sortType) {
                SortTypeDialog.SortType.POSITION_ASCENDING,
                SortTypeDialog.SortType.POSITION_DESCENDING -> applyPositionSort(list, sortType.order)
                else -> applyDefaultSort(list, cfg)
            }
        }

    private fun applyDefaultSort(
        list: List<WorkingOrderEntry>,
        cfg: SortWorkingOrders
    ): List<WorkingOrderEntry> {
        // Kotlin's sorts are stable, so this newest-date-first order stays as the tie-breaker for
        // the name, project or id sorts below.
        var result = list.sortedByDescending { it.date }
        when (cfg) {
            SortWorkingOrders.None -> Unit
            SortWorkingOrders.InternalWorkingOrders -> {
                result =
                    when (Prefs.workingOrderContentOrder.first()) {
                        WorkingOrderContent.CustomerName ->
                            result.sortedBy { it.customerNameOrDefault().lowercase(Locale.getDefault()) }
                        WorkingOrderContent.ProjectName ->
                            result.sortedBy { it.projectName }
                        else -> result.sortedBy { it.id }
                    }
            }
            SortWorkingOrders.SortFutureOrdersAtTop -> {
                val dateGroups =
                    result.groupBy { it.date } // grouped by Date (Strings not Header-IDs)
                val listWithTimeGroups =
                    dateGroups
                        .keys
                        .reversed()
                        .map { key -> dateGroups.getValue(key) }
                        .map { list ->
                            // grouped by StartTime only
                            val timeGroups = list.sortedBy { getStartMillis(it) }.groupBy { it.startTime }
                            val prefs = Prefs.workingOrderContentOrder.first()
                            timeGroups.map { (_, sublist) ->
                                when (prefs) {
                                    WorkingOrderContent.CustomerName -> sublist.sortedByDescending { it.customerNameOrDefault().lowercase(Locale.getDefault()) }
                                    WorkingOrderContent.ProjectName -> sublist.sortedByDescending { it.projectName }
                                    else -> sublist.sortedByDescending { it.id }
                                }
                            }
                        }
                // a time group is also of type List<WorkingOrderEntry>
                result = listWithTimeGroups.flatten().flatten().reversed()
            }
        }
        return result
    }

    private fun applyPositionSort(
        list: List<WorkingOrderEntry>,
        order: SortTypeDialog.SortOrder
    ): List<WorkingOrderEntry> {
        // Descending reverses the stable ascending sort, so entries with equal positions also come
        // out in reverse input order.
        val result = list.sortedBy { it.position }
        return when (order) {
            SortTypeDialog.SortOrder.ASCENDING -> result
            SortTypeDialog.SortOrder.DESCENDING -> result.reversed()
        }
    }

    // Call to receive the Millis from the startDate with correct time
    fun getStartMillis(wo: WorkingOrderEntry): Long {
        // A blank start time is treated as midnight, so the result is the start of that date.
        val strTime = if (wo.startTime.isBlank()) "00:00" else wo.startTime
        val startTimeLDT = LocalTime.parse(strTime)
        return DateTime.parse(wo.date).withTime(startTimeLDT).millis
    }

    suspend fun applyFilter(
        woEntries: List<WorkingOrderEntry>,
        filter: List<BasicFilterWrapper>?
    ) = withContext(Dispatchers.Default) {
        // A null filter list returns the input unchanged, and so does an empty one.
        if (filter == null) return@withContext woEntries

        var filteredWos = woEntries
        filter.forEach { wrapper ->
            val filterPairs =
                wrapper
                    .filterLogic
                    .mapNotNull { FilterLogicParser.parse(it) }
            filterPairs.forEach { (fieldName, function) ->
                val filterValues = wrapper.filterValues.map { value -> FilterValue(value, fieldName) }
                // Each rule filters the result of the previous one, so all rules from all wrappers
                // combine as a logical AND.
                filteredWos =
                    filteredWos.filter { workingOrder ->
                        function(
                            OperationData(fieldName, filterValues),
                            workingOrder
                        )
                    }
            }
        }
        filteredWos
    }
}
