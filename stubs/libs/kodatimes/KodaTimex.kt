// Stand-in for koda-time (debop's Joda-Time extensions, not served by any registry), which the
// app imports under the package libs.kodatimes with its facade KodaTimex. Only the members the
// app calls, on top of Joda-Time, written from the callers.
package libs.kodatimes

import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

/** The facade, called with the receiver as first argument. */
object KodaTimex {
    /** The current date and time in the default zone. */
    fun now(): DateTime = DateTime.now()

    /** The current date and time in UTC. */
    fun utc(): DateTime = DateTime.now(DateTimeZone.UTC)

    /** The current time in milliseconds since the epoch. */
    fun timestamp(): Long = DateTimeUtils.currentTimeMillis()

    /** Midnight at the start of the given day, in the default zone. */
    fun dateTimeOf(year: Int, month: Int, day: Int): DateTime = DateTime(year, month, day, 0, 0)

    fun parseDateTime(text: String, pattern: String? = null): DateTime? = text.toDateTime(pattern)

    fun toLocalTime(text: String, pattern: String? = null): LocalTime? = text.toLocalTime(pattern)

    /** The same instant in UTC. */
    fun asUtc(dateTime: DateTime): DateTime = dateTime.toDateTime(DateTimeZone.UTC)

    /** ISO 8601 with milliseconds and the zone offset, for example 2024-03-01T10:15:30.000+01:00. */
    fun toIsoFormatString(dateTime: DateTime): String = ISODateTimeFormat.dateTime().print(dateTime)
}

/** The current date and time in the default zone. */
fun now(): DateTime = DateTime.now()

/** ISO 8601 without a pattern, else by [pattern]; null when the text does not parse. */
fun String.toDateTime(pattern: String? = null): DateTime? = try {
    if (pattern.isNullOrBlank()) DateTime(this) else DateTime.parse(this, DateTimeFormat.forPattern(pattern))
} catch (e: IllegalArgumentException) {
    null
}

fun String.toDateTimeOrNull(pattern: String? = null): DateTime? = toDateTime(pattern)

/** ISO 8601 date and time; null when the text does not parse. */
fun String.asDateTime(): DateTime? = toDateTime()

fun String.toLocalDate(pattern: String? = null): LocalDate? = try {
    if (pattern.isNullOrBlank()) LocalDate(this) else LocalDate.parse(this, DateTimeFormat.forPattern(pattern))
} catch (e: IllegalArgumentException) {
    null
}

fun String.toLocalTime(pattern: String? = null): LocalTime? = try {
    if (pattern.isNullOrBlank()) LocalTime(this) else LocalTime.parse(this, DateTimeFormat.forPattern(pattern))
} catch (e: IllegalArgumentException) {
    null
}

/** The same instant in UTC. */
fun DateTime.toUtc(): DateTime = toDateTime(DateTimeZone.UTC)

/** The same instant in the default zone. */
fun DateTime.toLocalZone(): DateTime = toDateTime(DateTimeZone.getDefault())
