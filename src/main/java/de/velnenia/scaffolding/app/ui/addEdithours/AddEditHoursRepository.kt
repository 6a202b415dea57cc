/*
 * Moves time-tracking hours between a local store (dao) and a remote API (api). Reads come from
 * the store, while changes go to the API first. The store is touched only after a successful
 * response: deletes then remove local rows, and a copy triggers a resync of the target day. A
 * resync drops faked entries and inserts the fetched ones. Booking sequences are sorted and
 * serialized into one JSON array, with each event carrying the previous bookings the store returns
 * for it.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import com.github.salomonbrys.kotson.toJsonArray

import com.google.gson.JsonArray

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.ui.hoursoverview.network.TimeEventParams
import de.velnenia.scaffolding.app.ui.hoursoverview.network.TimeEventType
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.fromUtc
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.update

import io.realm.RealmList

import timber.log.Timber

import org.joda.time.DateTime
import org.joda.time.LocalDate

class AddEditHoursRepository(private val dao: EditHoursDao,
                             private val api: EditHoursApi) {

    suspend fun getHoursForParams(params: TimeEventParams): List<TimeEventEntry>? {
        return dao.getHoursForParams(params)
    }

    /**
     * Local rows are removed only when the API delete succeeds; on an error the store is left
     * unchanged and the error response goes back to the caller.
     */
    suspend fun removeEvents(event: List<TimeEventEntry>): ApiResponse<String> {
        val result = api.deleteEvents(event)

        if (result is ApiResponse.Success) {
            dao.removeEvents(*event.toTypedArray())
        }

        return result
    }

    suspend fun postBookingSequences(bookingSequences: List<BookingSequence>): ApiResponse<String> {
        val array = getPostSequencesBody(bookingSequences)
        return api.postBookingSequences(array)
    }

    suspend fun getPostSequencesBody(bookingSequences: List<BookingSequence>): JsonArray {
        // Sequences without events have a null key, and sortedBy places nulls first.
        val sorted = bookingSequences.sortedBy {
            it.tes.firstOrNull()?.eventTime
        }
        val events = sorted.flatMapIndexed { index, it ->
            val next = sorted.getOrNull(index + 1)

            val hasNext = next != null
            val nextStartTime = next?.tes?.firstOrNull()?.eventTime
            val eventTime = it.tes.lastOrNull()?.eventTime
            val endsWhenPauseStarts = nextStartTime == eventTime
            val isEndEvent = it.tes.lastOrNull()?.stateEnum == TimeEventState.End

            // Example: sequence A ends with an End at 12:00:00 and sequence B starts at 12:00:00,
            // so A's end becomes 11:59:59. The last sequence is never shifted because it has no
            // next. The caller's event objects are mutated.
            if (hasNext && endsWhenPauseStarts && isEndEvent) {
                // an end event at the same time as the next sequence's start is moved 1s earlier
                val workEnd = it.tes.last()
                // The time is converted out of UTC for the subtraction and back into UTC for
                // storage.
                workEnd.eventTime = workEnd.eventTime.fromUtc().minusSeconds(1).toUtc()
                it.tes[it.tes.lastIndex] = workEnd
            }
            it.toPostableTimeEvents().map {
                // Each postable event is serialized together with the earlier bookings found for
                // it in the local store.
                it.toJson(dao.fetchPreviousBookings(it))
            }
        }
        return events.toJsonArray()
    }

    suspend fun copyHoursFor(pnr: Long, fromDay: LocalDate, targetDate: LocalDate, copyEmployees: Boolean) {
        // Both date and toDate are the start of fromDay, so only that single day is read.
        val params = TimeEventParams(pnr = pnr, date = fromDay.toDateTimeAtStartOfDay(), toDate = fromDay.toDateTimeAtStartOfDay())
        // A null result stops the copy, but an empty list still posts an empty array.
        val events = getHoursForParams(params) ?: return

        val targetDay = targetDate.convert(DisplayOption.ServerDay)

        // Entries are changed in place. The time of day is kept and only the calendar date is
        // swapped, so 08:30 on fromDay becomes 08:30 on targetDate in local time.
        events.forEach {
            it.date = targetDay
            val eventTime = it.eventTime.fromUtc().withDate(targetDate)
            it.eventTime = eventTime.toUtc()
            if (!copyEmployees)
                it.staff = RealmList(EmployeeEntry(pnr = pnr))
        }

        val array = events.map {
            it.toTimeTrackEvent().let {
                val prevContingent = dao.fetchPreviousBookings(it)
                it.toJson(prevContingent)
            }
        }.toJsonArray()

        // On success the target day is re-read from the server; an error is only logged.
        val result = api.postTimeEvents(array)
        when (result) {
            is ApiResponse.Success -> {
                syncHoursForParams(params.pnr, targetDate.toDateTimeAtStartOfDay())
            }
            is ApiResponse.Error -> Timber.tag(AddEditHoursRepository::class.java.simpleName).e(result.message)
        }
    }

    suspend fun fetchHoursForParams(pnr: Long, date: DateTime): ApiResponse<List<TimeEventEntry>> {
        // Type Both is set here, while syncHoursForParams leaves the params default.
        val params = TimeEventParams(pnr = pnr, date = date, type = TimeEventType.Both)
        return api.fetchHoursForParams(params)
    }

    suspend fun fetchPreviousBookings(event: TimeTrackEvent): List<TimeEventEntry> {
        return dao.fetchPreviousBookings(event)
    }

    suspend fun syncHoursForParams(pnr: Long, date: DateTime) {
        val params = TimeEventParams(pnr = pnr, date = date)
        val queryResult = api.fetchHoursForParams(params)
        when (queryResult) {
            is ApiResponse.Success -> {
                val fetchedEvents = queryResult.bodyOrNull ?: emptyList()

                // Faked entries are cleared before the fetched events are inserted.
                dao.removeFakedEvents()
                fetchedEvents.filter {
                    it.onTopOfTTEs.isNotEmpty()
                }.forEach {
                    // For each event that lists onTopOfTTEs ids, the fetched events whose uid is
                    // among those ids become its unapprovedEvents.
                    val unApproved = fetchedEvents.filter { w ->
                        it.onTopOfTTEs.contains(w.uid.toLong())
                    }
                    it.unapprovedEvents.update(unApproved)
                }
                dao.insert(*fetchedEvents.toTypedArray())
            }
            // A failed query leaves the stored hours as they are.
            is ApiResponse.Error -> {}
        }
    }

    /**
     * Answered from the local store alone, without calling the API.
     */
    suspend fun hasBookedHoursForBookable(bookable: BookableEntity): Boolean {
        return dao.hasBookedForBookable(bookable)
    }
}
