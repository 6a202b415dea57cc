package de.velnenia.bookingsequence

import kb.e_2
import kb.f_2
import kb.i_2
import kb.j_2
import org.joda.time.DateTime

/**
 * Time of day with no date; toDateTime supplies the calendar date.
 */
data class Timestamp(val hours: Int, val minutes: Int) {
    // Combines the given date with this time of day in the system's default time zone.
    fun toDateTime(date: e_2): DateTime {
        return j_2.a(f_2.b(date, hours, minutes, 0, 0, 12, null), i_2.b.b()).toJodaDateTime()
    }
}
