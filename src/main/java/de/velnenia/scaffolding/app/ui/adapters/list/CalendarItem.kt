/*
 * Wraps either a working order or a contact event so both can appear in one calendar list. Every
 * derived value branches on isWorkingOrder, so wo wins when both are set. If both are null, the
 * contactEvent!! branches throw.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import com.prolificinteractive.materialcalendarview.CalendarDay
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventWrapper
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import org.joda.time.DateTime
import org.joda.time.LocalTime

data class CalendarItem(
    val wo: WorkingOrderEntry? = null,
    val contactEvent: ContactEventWrapper? = null
) {

    /**
     * A working order uses dateUtc with its start time applied; for example "08:30" gives that
     * date at 08:30, and a blank start gives midnight. A contact event's start date instead goes
     * through fromUtcToLocal.
     */
    val dateTime: DateTime
        get() =
            if (isWorkingOrder) {
                wo!!.let {
                    val startTime = LocalTime.parse(if (it.startTime.isBlank()) "00:00" else it.startTime)
                    it.dateUtc!!
                        .withTime(startTime)
                }
            } else {
                contactEvent!!.entry.startDate.fromUtcToLocal()
            }

    /**
     * Row type for the adapter: 1 for a working order, 2 for a contact event.
     */
    val viewType: Int
        get() = if (isWorkingOrder) 1 else 2

    fun toCalendarDay(): CalendarDay {
        val calCurrent = dateTime
        return CalendarDay.from(calCurrent.year, calCurrent.monthOfYear, calCurrent.dayOfMonth)
    }

    /**
     * Derived from the timestamp alone, so two items starting at the same instant share an id.
     */
    val id: Long get() = dateTime.millis

    val employeePnrs: List<Long>
        get() = if (isWorkingOrder) wo!!.preplannedStaffIds else contactEvent!!.entry.internalParticipants

    val isWorkingOrder get() = wo != null

}
