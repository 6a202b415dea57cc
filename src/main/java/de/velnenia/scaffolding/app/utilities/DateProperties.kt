package de.velnenia.scaffolding.app.utilities

import org.joda.time.DateTime

// Property forms of the getters in Date.kt, read anew on each access.

val currentYear: Int get() = getCurrentYear()
val currentMonth: Int get() = getCurrentMonth()
val currentWeek: Int get() = getCurrentWeek()
val currentMonthYear: MonthYear get() = getCurrentMonthYear()
val lastYear: Int get() = getLastYear()
val nextYear: Int get() = getNextYear()
val nowUtc: DateTime get() = getNowUtc()
val todayUtc: DateTime get() = getTodayUtc()
val MonthYear.firstAndLastDayOfMonth: Pair<DateTime, DateTime> get() = getFirstAndLastDayOfMonth(this)
/** The booking start for a press at this time: the started day's time (consumed by this read), or this time. */
val DateTime.start: DateTime get() = getStart(this)
