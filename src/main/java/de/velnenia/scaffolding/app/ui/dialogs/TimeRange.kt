/*
 * Models a span between two joda LocalTimes as a parcelable closed range, recomputing the duration
 * on each access and splitting it into hours and minutes for display.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.utilities.toHourMinutes
import java.util.concurrent.TimeUnit
import kotlin.ranges.ClosedRange
import kotlinx.parcelize.Parcelize
import org.joda.time.Duration
import org.joda.time.LocalTime
import org.joda.time.Seconds

/**
 * Helper class to store a timeframe between two LocalTimes.
 * Calculates the duration from joda's LocalTime objects.
 */
@Parcelize
data class TimeRange(
    override val start: LocalTime,
    override val endInclusive: LocalTime
) : ClosedRange<LocalTime>, Parcelable {
    /**
     * Built from whole seconds, so any milliseconds in the two times are dropped.
     */
    private val duration: Duration
        get() = Seconds.secondsBetween(start, endInclusive).toStandardDuration()
    private val durationHours: Long
        get() = TimeUnit.MILLISECONDS.toHours(duration.millis)
    val durationMinutes: Long
        get() = TimeUnit.MILLISECONDS.toMinutes(duration.millis)
    /**
     * Leftover minutes after the full hours, e.g. 150 minutes gives 30.
     */
    private val minuteOfHour: Long
        get() = durationMinutes % 60
    val timeSpan: String
        get() = "${start.toHourMinutes()} - ${endInclusive.toHourMinutes()}" // 11:00 - 13:00

    /**
     * For 11:00 to 13:30: 9000 seconds, 2 hours, 150 minutes, 30 leftover, printed as "02:30h".
     */
    override fun toString(): String = "%02d:%02dh".format(durationHours, minuteOfHour)
}
