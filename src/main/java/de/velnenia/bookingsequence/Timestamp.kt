package de.velnenia.bookingsequence

import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.toInstant
import org.joda.time.DateTime

/**
 * Time of day with no date; toDateTime supplies the calendar date.
 */
data class Timestamp(val hours: Int, val minutes: Int) {
    // Combines the given date with this time of day in the system's default time zone.
    fun toDateTime(date: LocalDate): DateTime {
        return date.atTime(hours, minutes).toInstant(TimeZone.currentSystemDefault()).toJodaDateTime()
    }
}
