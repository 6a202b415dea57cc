/*
 * Converts between Joda DateTime and the calendar widget's CalendarDay by copying year, month and
 * day fields, and sets the widget's shown month and selection from a DateTime.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.joda.time.DateTime

object CalendarDayHelper {
    /** The calendar day of [date] in its own zone. */
    fun fromDate(date: DateTime): CalendarDay = CalendarDay.from(date.year, date.monthOfYear, date.dayOfMonth)
}

/**
 * Selects the date, moves the view to it, then clears the selection, so the view ends on that date
 * with nothing selected.
 */
fun MaterialCalendarView.scrollToDate(date: DateTime) {
    setSelectedDate(date)
    setCurrentDate(date)
    setSelectedDate(null as CalendarDay?)
}

val MaterialCalendarView.selectedDay: CalendarDay?
    get() = selectedDate

fun MaterialCalendarView.setCurrentDate(date: DateTime) =
        setCurrentDate(CalendarDayHelper.fromDate(date))

fun MaterialCalendarView.setSelectedDate(date: DateTime) =
        setSelectedDate(CalendarDayHelper.fromDate(date))

fun CalendarDay.toDateTime(): DateTime =
        DateTime.now().withDate(year, month, day)
