/*
 * Joda-Time extension functions that parse server date strings, format dates for display and
 * compare calendar days. Formatting goes through DisplayOption-to-pattern mapping in convert or
 * through the toHumanReadable family, which checks relative days against today() and uses string
 * resources for them. Parsing goes through fromServerDateTimeRobust, fromUtc or toDate. UTC/local
 * hour-minute conversions pass "HH:mm" strings anchored to the current date. Most functions read
 * the system clock, default zone or default locale, so their results depend on when and where they
 * run; getStart also reads Prefs.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.s
import net.danlew.android.joda.DateUtils
import libs.kodatimes.KodaTimex
import logging.Log2
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.Minutes
import org.joda.time.ReadableInstant
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatterBuilder
import org.joda.time.format.ISODateTimeFormat
import java.util.Calendar
import kotlin.math.absoluteValue

/**
 * Formats in this DateTime's own zone, so a UTC instance prints UTC wall time. ReportDay's EEEE
 * adds the weekday name in the default locale.
 */
fun DateTime.convert(display: DisplayOption): String {
    val pattern = when (display) {
        DisplayOption.ServerTime -> "HH:mm"
        DisplayOption.ServerDay -> "yyyy-MM-dd"
        DisplayOption.ServerDayAlt -> "dd-MM-yyyy"
        DisplayOption.ReportDay -> "dd.MM.yyyy, EEEE"
        DisplayOption.ServerDayTime -> "yyyy-MM-dd HH:mm:ss"
    }
    return toString(pattern)
}

/**
 * Reads the year from characters 0 to 3, the month from characters 5 and 6, and the day from
 * character 8 to the end. The time of day is the current one. A shorter string throws
 * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException. Month is set before
 * day so Joda clamps the current day into the target month. An impossible day still throws.
 */
fun String.dateToHumanReadable(shortMonth: Boolean = false): String {
    if (isBlank()) return ""
    return DateTime.now()
        .withYear(substring(0, 4).toInt())
        .withMonthOfYear(substring(5, 7).toInt())
        .withDayOfMonth(substring(8).toInt())
        .toHumanReadable(shortMonth)
}

/** Robust server DateTime parse, trying in order:
 * 1. ISO without millis
 * 2. SQL-like "yyyy-MM-dd HH:mm:ss"
 * 3. ISO-ish with 'T' seconds but no zone
 * 4. Date-only
 * Values are read in the default zone if the flag is set, otherwise in UTC.
 * Falls back to KodaTimex.now() if nothing matches.
 */
fun String.fromServerDateTimeRobust(shortMonth: Boolean = false): DateTime {
    // The parameter named shortMonth only selects the zone. Each step catches only
    // IllegalArgumentException, so the order matters: a string with 'T', seconds and an offset
    // matches the first step, and the same string without an offset falls to the third.
    val dateZone = if (shortMonth) DateTimeZone.getDefault() else DateTimeZone.UTC
    return try {
        val iso = ISODateTimeFormat.dateTimeNoMillis() // expects e.g. yyyy-MM-dd'T'HH:mm:ss[…]
        // withZone makes the result carry dateZone even when the text has its own offset; the
        // instant is converted, not reinterpreted.
        iso.withZone(dateZone).parseDateTime(this)
    } catch (_: IllegalArgumentException) {
        try {
            val sqlLike = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(dateZone)
            sqlLike.parseDateTime(this)
        } catch (_: IllegalArgumentException) {
            try {
                val isoNoZone = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(dateZone)
                isoNoZone.parseDateTime(this)
            } catch (_: IllegalArgumentException) {
                // Date-only
                try {
                    // A broad Exception catch here means any failure ends in the current time,
                    // which callers cannot tell apart from a parsed value.
                    DateTimeFormat.forPattern("yyyy-MM-dd").withZone(dateZone).parseDateTime(this)
                } catch (e: Exception) {
                    Log2.tree.tag(String::class.java.simpleName).log("Failed parsing $this into a DateTime")
                    KodaTimex.now()
                }
            }
        }
    }
}

/**
 * An offset is required by this ISO format, and the result is in UTC. A parse failure is logged
 * and returns KodaTimex.now().
 */
fun String.fromUtc(): DateTime {
    val isoFormatter = ISODateTimeFormat.dateTimeNoMillis().withZoneUTC()
    return try { isoFormatter.parseDateTime(this) } catch (e: IllegalArgumentException) {
        Log2.tree.tag(String::class.java.simpleName).log("Failed parsing $this into a DateTime")
        KodaTimex.now()
    }
}

/**
 * Only the zone changes; the instant stays the same. On a parse failure this is the current time.
 */
fun String.fromUtcToLocal(): DateTime = fromUtc().withZone(DateTimeZone.getDefault())

fun getCurrentMonthYear(): MonthYear = DateTime.now().run { MonthYear(monthOfYear, year) }

/**
 * The month range is built in the default zone. Both ends are set to midnight: for month 2 of a
 * non-leap year, start is day 1 at 00:00 and the end is day 28 at 00:00. Instants later on the
 * last day lie after the end.
 */
fun getFirstAndLastDayOfMonth(year: Int, month: Int): Pair<DateTime, DateTime> {
    val date = DateTime().withYear(year).withMonthOfYear(month)
    val lastDayOfMonth = date.dayOfMonth().withMaximumValue().withTimeAtStartOfDay()
    val start = lastDayOfMonth.dayOfMonth().withMinimumValue()
    val endOfMonth = lastDayOfMonth.dayOfMonth().withMaximumValue()
    return Pair(start, endOfMonth)
}

/**
 * The result is absolute, so argument order is irrelevant. LocalTime has no date, so 23:00 to
 * 01:00 gives 1320, not 120.
 */
fun getMinutesBetween(from: LocalTime, to: LocalTime): Int {
    return Minutes.minutesBetween(from, to).minutes.absoluteValue
}

fun getNextMonthYear(): MonthYear = DateTime.now().plusMonths(1).run { MonthYear(monthOfYear, year) }
fun getPreviousMonthYear(): MonthYear = DateTime.now().minusMonths(1).run { MonthYear(monthOfYear, year) }

/**
 * The local calendar date is rebuilt as midnight UTC. At 00:30 in a UTC+2 zone the UTC date is
 * still the previous day, but this returns the local date at 00:00 UTC.
 */
fun getTodayUtc(): DateTime {
    val now = DateTime.now()
    val year = now.year().get()
    val month = now.monthOfYear().get()
    val day = now.dayOfMonth().get()

    return DateTime.now().withZone(DateTimeZone.UTC).withTimeAtStartOfDay().withYear(year).withMonthOfYear(month).withDayOfMonth(day)
}

fun String.hourMinutesFromLocalToUtc(): String {
    // The !! throws NullPointerException when KodaTimex.toLocalTime returns null for the input.
    val point = KodaTimex.toLocalTime(this, "HH:mm")!!
    // The time is anchored to today's date in the default zone, then shifted, so today's offset
    // applies. For example, "09:15" in UTC+2 yields "07:15".
    return DateTime.now().withHourOfDay(point.hourOfDay).withMinuteOfHour(point.minuteOfHour)
        .withZone(DateTimeZone.UTC).toString("HH:mm")
}

fun String.hourMinutesFromUtcToLocal(): String {
    val point = KodaTimex.toLocalTime(this, "HH:mm")!!
    // This reverses hourMinutesFromLocalToUtc: "07:15" read as UTC today gives "09:15" in a UTC+2
    // zone.
    return DateTime.now(DateTimeZone.UTC).withHourOfDay(point.hourOfDay)
        .withMinuteOfHour(point.minuteOfHour).withZone(DateTimeZone.getDefault())
        .toString("HH:mm")
}

/**
 * Fields are compared in each value's own zone, so the same instant held in two zones can differ
 * near midnight.
 */
fun isSameDay(a: DateTime, b: DateTime): Boolean =
    a.era == b.era && a.year == b.year && a.monthOfYear == b.monthOfYear && a.dayOfMonth == b.dayOfMonth

/**
 * LocalDate.now() uses the default zone, while toLocalDate uses this DateTime's zone.
 */
fun DateTime.isToday(): Boolean = LocalDate.now().isEqual(toLocalDate())

/** Parses with [format] if one is given, otherwise as ISO; returns null if parsing fails. */
fun String.parseDateOrNull(format: String? = null): DateTime? {
    return try {
        if (format.isNotNullOrBlank()) {
            // The custom pattern parses in the default zone, and only the fields present in the
            // pattern come from the text.
            val builder = DateTimeFormatterBuilder().appendPattern(format!!).toFormatter()
            DateTime.parse(this, builder)
        } else {
            DateTime.parse(this) // ISO parser; if no zone, the system default zone is used
        }
    } catch (e: IllegalArgumentException) {
        Log2.tree.tag(String::class.java.simpleName).log("Could not convert date with value: $this")
        null
    }
}

/**
 * The result never lies after the current moment. If plusDays overshoots, the result is now,
 * including the current time of day rather than this value's time.
 */
fun DateTime.plusDaysOrToday(daysToAdd: Int): DateTime {
    val result = plusDays(daysToAdd)
    val today = today()
    return if (result.isAfter(today)) today else result
}

/**
 * ServerDay yields midnight in the default zone. ServerDayAlt and ReportDay reach the else branch
 * and throw.
 */
fun String.toDate(option: DisplayOption): DateTime = when (option) {
    DisplayOption.ServerDay -> LocalDate.parse(this, DateHelper.serverDay).toDateTimeAtStartOfDay()
    DisplayOption.ServerDayTime -> DateTime.parse(this, DateHelper.serverDayTime)
    DisplayOption.ServerTime -> DateTime.parse(this, DateHelper.time)
    else -> throw RuntimeException("Unsupported display option: $option")
}

/**
 * Unlike the other relative formatters, this has no tomorrow branch, so future days get the full
 * "EEE, d MMM yyyy" form.
 */
fun DateTime.toDateWithInfo(ctx: Context): String {
    val now = today()
    return when {
        isSameDay(this, now) -> R.string.today.s(ctx) + " " + toString("(dd.MM.YY)")
        isSameDay(this, now.minusDays(1)) -> R.string.yesterday.s(ctx)
        else -> toString("EEE, d MMM yyyy")
    }
}

fun LocalTime.toHourMinutes(): String = toString("HH:mm")

fun DateTime.toHumanDateNoAbbrevs(): String {
    val format = if (getCurrentYear() == year) "EEEE, dd. MMMM" else "EEEE, dd. MMMM yyyy"
    return toString(format)
}

/**
 * shortDate adds the weekday. For the same year, startUppercase only decides whether the year is
 * appended. Any other year always gets it.
 */
fun DateTime.toHumanReadable(shortDate: Boolean = true, startUppercase: Boolean = false): String {
    val today = today()
    val shortMonthFormat = if(shortDate) "EEEE, d. MMMM" else "d. MMMM"

    return when {
        isSameDay(this, today) -> R.string.today.s()
        isSameDay(this, today.minusDays(1)) -> R.string.yesterday.s()
        isSameDay(this, today.plusDays(1)) -> R.string.tomorrow.s()
        isSameDay(this, today.plusDays(2)) -> R.string.theDayAfterTomorrow.s()
        today.year == year -> return if (startUppercase) toString("$shortMonthFormat yyyy") else toString(shortMonthFormat)
        else -> toString("$shortMonthFormat yyyy")
    }
}

/**
 * MMM gives the abbreviated month name in the default locale. The year is added only when it
 * differs from today's.
 */
fun DateTime.toHumanReadableShortMonth(ctx: Context): String {
    val today = today()

    return when {
        isSameDay(this, today) -> R.string.today.s(ctx)
        isSameDay(this, today.minusDays(1)) -> R.string.yesterday.s(ctx)
        isSameDay(this, today.plusDays(1)) -> R.string.tomorrow.s(ctx)
        isSameDay(this, today.plusDays(2)) -> R.string.theDayAfterTomorrow.s(ctx)
        today.year == year -> toString("d. MMM")
        else -> toString("d. MMM yyyy")
    }
}

/**
 * For example, a moment today at 14:05 yields the today string, a space, "14:05" and the
 * hourAbbreviation resource.
 */
fun DateTime.toHumanReadableTimeStamp(shortDate: Boolean = true): String =
    "${toHumanReadable(shortDate)} ${getHourMinutes(this)}${R.string.hourAbbreviation.s()}"

fun toReadableYearAndMonth(year: Int, month: Int): String =
    DateTime.parse("$year-$month", DateTimeFormat.forPattern("yyyy-MM")).toString("MMMMM, yyyy")

fun DateTime.toShortForm(ctx: Context, includeYear: Boolean = true): String {
    val now = today()
    // includeYear actually controls the weekday prefix. The year appears only via the ".yy"
    // two-digit suffix for other years.
    val shortMonthFormat = if(includeYear) "EE, dd.MM" else "dd.MM"

    return when {
        isSameDay(this, now) -> R.string.today.s(ctx)
        isSameDay(this, now.minusDays(1)) -> R.string.yesterday.s(ctx)
        isSameDay(this, now.plusDays(1)) -> R.string.tomorrow.s(ctx)
        isSameDay(this, now.plusDays(2)) -> R.string.theDayAfterTomorrow.s(ctx)
        year == now.year -> toString(shortMonthFormat)
        else -> toString("$shortMonthFormat.yy")
    }
}

/**
 * isWithinDays is absolute, so dates up to 5 days ahead also show only the weekday. Beyond that,
 * shortDate adds the time.
 */
fun DateTime.toWhatsappLikeTimestamp(shortDate: Boolean = false): String {
    return when {
        isToday() -> convert(DisplayOption.ServerTime)
        isWithinDays(5) && shortDate -> toString("EEE HH:mm")
        isWithinDays(5) -> toString("EEE")
        shortDate -> toString("dd.MM.yyyy HH:mm")
        else -> toString("dd.MM.yyyy")
    }
}

/**
 * The date comes from this and the hour and minute from hoursMinutes. Seconds and millis end up
 * zero.
 */
fun DateTime.withHoursAndMinutes(hoursMinutes: DateTime): DateTime =
    withTimeAtStartOfDay().withHourOfDay(hoursMinutes.hourOfDay).withMinuteOfHour(hoursMinutes.minuteOfHour)

/**
 * Treats this time as UTC today and returns the local "HH:mm".
 */
fun LocalTime.fromUtcToLocal(): String = toDateTimeToday().hourMinutesFromUtcToLocal()

/**
 * Counts whole minutes, truncated, as an absolute value.
 */
fun getMinutesBetween(from: DateTime, to: DateTime): Int {
    return Minutes.minutesBetween(from, to).minutes.absoluteValue
}

fun DateTime.toHourMinutes(): String = toString("HH:mm")

fun LocalDate.toHumanReadable(shortDate: Boolean = true, startUppercase: Boolean = false): String {
    val today = LocalDate.now()
    val shortMonthFormat = if(shortDate) "EEEE, d. MMMM" else "d. MMMM"

    return when {
        isSameDay(this, today) -> R.string.today.s()
        isSameDay(this, today.minusDays(1)) -> R.string.yesterday.s()
        isSameDay(this, today.plusDays(1)) -> R.string.tomorrow.s()
        isSameDay(this, today.plusDays(2)) -> R.string.theDayAfterTomorrow.s()
        today.year == year -> return if (startUppercase) toString("$shortMonthFormat yyyy") else toString(shortMonthFormat)
        else -> toString("$shortMonthFormat yyyy")
    }
}

fun LocalDate.convert(display: DisplayOption): String {
    val pattern = when (display) {
        DisplayOption.ServerDay -> "yyyy-MM-dd"
        DisplayOption.ServerDayAlt -> "dd-MM-yyyy"
        DisplayOption.ReportDay -> "dd.MM.yyyy, EEEE"
        else -> throw IllegalArgumentException("Display option $display not supported for LocalDate")
    }
    return toString(pattern)
}

fun isSameDay(a: LocalDate, b: LocalDate): Boolean =
    a.era == b.era && a.year == b.year && a.monthOfYear == b.monthOfYear && a.dayOfMonth == b.dayOfMonth

/**
 * Rebuilds from millis in the default zone, so the printed wall time follows the device zone
 * rather than the source's zone.
 */
fun ReadableInstant.convert(display: DisplayOption): String = DateTime(millis).convert(display)
fun DateTime.hourMinutesFromLocalToUtc(): String = convert(DisplayOption.ServerTime).hourMinutesFromLocalToUtc()
fun DateTime.hourMinutesFromUtcToLocal(): String = convert(DisplayOption.ServerTime).hourMinutesFromUtcToLocal()

fun getFirstAndLastDayOfMonth(monthYear: MonthYear): Pair<DateTime, DateTime> =
    getFirstAndLastDayOfMonth(monthYear.year, monthYear.month)

/**
 * Both bounds are inclusive, and a null time is never contained.
 */
fun DateTimeRange.contains(time: DateTime?): Boolean =
    (time?.isAfterOrEqual(start) ?: false) && (time?.isBeforeOrEqual(end) ?: false)

fun convertCurrentDate(display: DisplayOption): String = DateTime.now().convert(display)

fun DateTime.elapsedTimeUntilNow(context: Context): String = DateUtils.getRelativeTimeSpanString(context, this).toString()

/**
 * Round-trips through an "HH:mm" string, so only the hour and minute survive into the returned
 * value.
 */
fun LocalTime.fromLocalTimeToUtcDateTime(): DateTime? = toDateTimeToday().hourMinutesFromLocalToUtc().parseDateOrNull("HH:mm")
fun LocalTime.fromLocalTimeToUtcLocalTime(): LocalTime? = KodaTimex.toLocalTime(toHourMinutes().hourMinutesFromLocalToUtc())

/**
 * Parses, prints as UTC ISO and keeps the first 10 characters. An IllegalArgumentException from
 * that chain gives an empty string.
 */
fun String.fromServerDateTimeRobustToDate(): String = try { fromServerDateTimeRobust().toUtc().takeUtcDatePart() } catch (e: IllegalArgumentException) { "" }
fun String.fromServerDateTimeRobustToDateTime(): String = fromServerDateTimeRobust().toUtc()

fun DateTime?.fromUtcDateTimeToLocalTime(): LocalTime? = this?.hourMinutesFromUtcToLocal()?.parseDateOrNull("HH:mm")?.toLocalTime()
fun String?.fromUtcStringToLocalTimeString(): String? = this?.parseDateOrNull("HH:mm")?.hourMinutesFromUtcToLocal()
fun LocalTime.fromUtcToLocalTime(): LocalTime? = KodaTimex.toLocalTime(fromUtcToLocal())

fun getCurrentDayOfMonth(): Int = DateTime.now().dayOfMonth
fun getCurrentMonth(): Int = DateTime.now().monthOfYear
fun getCurrentMonthHumanReadable(date: DateTime = DateTime.now()): String = date.toString("MMMM")
fun getCurrentWeek(): Int = DateTime.now().weekOfWeekyear
fun getCurrentYear(): Int = DateTime.now().year
/**
 * Both values are truncated to the start of day first, so 23:59 and 00:01 on the next day count as
 * 1. The result is absolute.
 */
fun getDaysBetween(from: DateTime, to: DateTime): Int = Days.daysBetween(from.withTimeAtStartOfDay(), to.withTimeAtStartOfDay()).days.absoluteValue
fun getHourMinutes(start: ReadableInstant): String = start.convert(DisplayOption.ServerTime)
fun getLastYear(): Int = DateTime.now().minusYears(1).year
fun getNextYear(): Int = DateTime.now().plusYears(1).year
fun getNowUtc(): DateTime = KodaTimex.asUtc(DateTime.now())
/**
 * The stored day start wins when Prefs returns non-null.
 */
fun getStart(fallback: DateTime): DateTime = Prefs.getDayStarted(true) ?: fallback

fun DateTime.isAfterOrEqual(date: ReadableInstant): Boolean = isAfter(date) || isEqual(date)
fun DateTime.isBeforeOrEqual(date: ReadableInstant): Boolean = isBefore(date) || isEqual(date)
fun isNotSameDay(a: DateTime, b: DateTime): Boolean = !isSameDay(a, b)
/**
 * start is required. A null end is accepted, as is an end equal to start. Only an end before start
 * fails.
 */
fun isValidRange(start: DateTime?, end: DateTime?): Boolean = start != null && !(end != null && !end.isAfterOrEqual(start))
/**
 * Inclusive and absolute, so it covers up to days days in the past or the future.
 */
fun DateTime.isWithinDays(days: Int): Boolean = getDaysBetween(KodaTimex.now(), this) <= days

/**
 * Parses in the default zone and throws IllegalArgumentException on mismatch instead of falling
 * back.
 */
fun String.jDay(): DateTime = DateTime.parse(this, DateTimeFormat.forPattern("yyyy-MM-dd"))

/**
 * The month is zero-based as in java.util.Calendar, hence the +1: monthWithOffset 0 prints "01",
 * and day 5 prints "05".
 */
fun javaDateToDayString(day: Int, monthWithOffset: Int, year: Int): String {
    return String.format("%04d-%02d-%02d", year, monthWithOffset + 1, day)
}

/**
 * Assumes the string starts with "yyyy-MM-dd"; anything shorter is returned whole.
 */
fun String.takeUtcDatePart(): String = this.take(10)
fun DateTime.toCalendar(): Calendar = this.toCalendar(null)
fun String.toHumanReadableDate(format: DisplayOption, shortDate: Boolean = false): String = toDate(format).toHumanReadable(startUppercase = shortDate)
fun DateTime.toISOFormat(): String = toString(ISODateTimeFormat.dateTimeNoMillis()).trim()
/**
 * The date part is taken in this value's own zone and then labelled midnight Z, so it is the local
 * date, not the UTC date.
 */
fun DateTime.toIsoDate(): String = toISOFormat().takeUtcDatePart() + "T00:00:00Z"
/**
 * Converts to UTC before printing, unlike toISOFormat, which keeps this value's zone.
 */
fun DateTime.toIsoDateTime(): String = ISODateTimeFormat.dateTimeNoMillis().withZoneUTC().print(this)
fun DateTime.toLocalWithOffset(): String = toString(ISODateTimeFormat.dateTimeNoMillis())
fun DateTime.toMonthYear(): MonthYear = MonthYear(monthOfYear, year)
fun DateTime.toUtc(): String = toString(ISODateTimeFormat.dateTimeNoMillis().withZoneUTC()).trim()
fun DateTime.toYearMonth(): String = toString("MMMM yyyy")
fun today(): DateTime = DateTime.now()
