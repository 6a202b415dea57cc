/*
 * Builds the preplanning board's calendar data. populateCalendar loads the current, previous and
 * next month through fetchCalendarItemsForMonthYear, which merges working orders and contact
 * events into ui.dayToCalendarItems keyed by calendar day. applyEmployeeFilter then derives
 * ui.displayedItems from that map, so it has to run after every fetch.
 */
package de.velnenia.scaffolding.app.controller.preplanningboard

import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.ui.preplannigboard.PreplanningBoardUi
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.extensions.containsAny
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

suspend fun populateCalendar(ui: PreplanningBoardUi, includeContactEvents: Boolean = false, syncWos: Boolean = false) {
    val currentMonthYear = de.velnenia.scaffolding.app.utilities.currentMonthYear
    val previousMonthYear = de.velnenia.scaffolding.app.utilities.getPreviousMonthYear()
    val nextMonthYear = de.velnenia.scaffolding.app.utilities.getNextMonthYear()

    // Only the current month gets syncWos, so the sync of planned orders runs once per call rather
    // than three times.
    fetchCalendarItemsForMonthYear(ui, currentMonthYear, includeContactEvents, syncWos)
    fetchCalendarItemsForMonthYear(ui, previousMonthYear, includeContactEvents)
    fetchCalendarItemsForMonthYear(ui, nextMonthYear, includeContactEvents)
    applyEmployeeFilter(ui)
}

fun applyEmployeeFilter(ui: PreplanningBoardUi) {
    // With a filter set, each day keeps only items sharing at least one personnel number with
    // filteredEmployees; days left with no items stay in the map as empty lists.
    ui.displayedItems = if (ui.filteredEmployees.isNotEmpty()) {
        ui.dayToCalendarItems
            .mapValues { (_, items) ->
                items.filter { it.employeePnrs.containsAny(ui.filteredEmployees.toList()) }
            }
    } else {
        // With no filter, displayedItems is the same map instance as dayToCalendarItems, not a
        // copy.
        ui.dayToCalendarItems
    }
}

// fetch all calendar items of the given month and attach them to ui.dayToCalendarItems, grouped by day and sorted by date time.
suspend fun fetchCalendarItemsForMonthYear(ui: PreplanningBoardUi, monthYear: MonthYear, includeContactEvents: Boolean, syncWos: Boolean = false) {
    // The download is repeated on every month fetch, so populateCalendar with contact events
    // enabled runs it three times.
    if (includeContactEvents) {
        withContext(Dispatchers.IO) {
            de.velnenia.scaffolding.app.network.downloadAndPersistContactEvents()
        }
    }

    // Sync planned non-working wos into the local DB.
    if(syncWos) {
        ui.woRepo.syncByFilter(
            WorkingOrderRepository.WoFilter(
                de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState.planned,
                de.velnenia.scaffolding.app.utilities.extensions.FilterOperator.LessThanOrEqual,
                includeEditedOn = true
            )
        )
    }

    // The repository query compares each order's state with finished using LessThanOrEqual, and
    // the date filter then keeps only orders from the requested month and year.
    val wos = ui.woRepo.getByFilter(
        WorkingOrderRepository.WoFilter(
            de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState.finished,
            de.velnenia.scaffolding.app.utilities.extensions.FilterOperator.LessThanOrEqual,
            includeEditedOn = true
        )
    )
    .filter { DateTime(it.date).monthOfYear == monthYear.month && DateTime(it.date).year == monthYear.year }

    // The Realm instance is closed by use, so toWrappedEvent must finish reading inside that
    // block. Sorting before groupBy keeps each day's list in time order, because groupBy preserves
    // order.
    val calendarItems = (wos.map { de.velnenia.scaffolding.app.ui.adapters.list.CalendarItem(it) } + io.realm.Realm.getDefaultInstance().use { realm -> ContactEventEntry.fetchForMonthYear(monthYear).map { de.velnenia.scaffolding.app.ui.adapters.list.CalendarItem(contactEvent = it.toWrappedEvent(realm)) } })
        .sortedBy { it.dateTime }
        .groupBy { it.toCalendarDay() }

    // putAll replaces the lists for days found in this month and leaves entries for other days
    // untouched.
    ui.dayToCalendarItems.putAll(calendarItems.mapValues { it.value.toMutableList() })
    ui.fetchedMonthYears.add(monthYear)
}
