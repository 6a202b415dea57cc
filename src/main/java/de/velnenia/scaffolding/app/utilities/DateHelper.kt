/*
 * Holds single shared Joda-Time formatters for clock time, server day, server day-time and dotted
 * short-date patterns, and exposes them read-only, so callers reuse one immutable instance of each
 * instead of rebuilding patterns.
 */
package de.velnenia.scaffolding.app.utilities

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.PeriodFormat
import org.joda.time.format.PeriodFormatter

object DateHelper {
    private val timeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("HH:mm")
    private val serverDayFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
    private val serverDayTimeFormatter: DateTimeFormatter =
        DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
    private val dateShortFormatter: DateTimeFormatter =
        DateTimeFormat.forPattern("dd.MM.yyyy")

    /**
     * It is assigned only inside the block passed to asyn, so reading it before that assignment
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var wordPeriodFormatter: PeriodFormatter

    // Builds the word based period formatter in the background
    fun createWordBased() {
        asyn {
            wordPeriodFormatter = PeriodFormat.wordBased()
        }
    }

    val dateShort: DateTimeFormatter
        get() = dateShortFormatter

    val serverDay: DateTimeFormatter
        get() = serverDayFormatter

    val serverDayTime: DateTimeFormatter
        get() = serverDayTimeFormatter

    val time: DateTimeFormatter
        get() = timeFormatter
}
