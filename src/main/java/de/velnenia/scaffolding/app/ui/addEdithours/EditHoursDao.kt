/*
 * Declares the suspending local storage operations for time event entries: inserting and removing
 * entries, checking bookings for a bookable, reading previous bookings for a tracking event,
 * clearing faked events and querying by params.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.network.TimeEventParams
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

interface EditHoursDao {
    suspend fun insert(vararg bookings: TimeEventEntry)
    suspend fun removeEvents(vararg bookings: TimeEventEntry)
    suspend fun hasBookedForBookable(bookable: BookableEntity): Boolean
    suspend fun fetchPreviousBookings(event: TimeTrackEvent): List<TimeEventEntry>
    suspend fun removeFakedEvents()
    suspend fun getHoursForParams(params: TimeEventParams): List<TimeEventEntry>
}
