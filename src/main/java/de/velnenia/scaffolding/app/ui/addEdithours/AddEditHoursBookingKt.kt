/*
 * Converts between the app's booking and time range types and the shared module's counterparts,
 * passing times through hour-and-minute Timestamps.
 */
@file:JvmName("AddEditHoursBookingKt")

package de.velnenia.scaffolding.app.ui.addEdithours

import de.velnenia.bookingsequence.AddEditHoursUserInput
import de.velnenia.bookingsequence.Timestamp
import de.velnenia.scaffolding.app.ui.dialogs.TimeRange
import org.joda.time.LocalTime
import de.velnenia.bookingsequence.TimeRange as TimeRangeKMM

/**
 * team is taken from staffMembers as given, not rebuilt from employeeIds, and adjustedTimeEvents
 * stays null.
 */
fun AddEditHoursUserInput.toAddEditHoursBooking(staffMembers: List<Triple<String, Long, String>>): AddEditHoursBooking =
    AddEditHoursBooking(
        title = title,
        projectId = projectId,
        workingOrderId = workingOrderId,
        team = staffMembers,
        comment = comment,
        taskName = taskName,
        driverIds = driverIds,
        coDriverIds = coDriverIds,
        travelRange = travelRange?.toTimeRangeBB(),
        travelBackRange = travelBackRange?.toTimeRangeBB(),
        timeRange = timeRange.toTimeRangeBB(),
        pauseRange1 = pauseRange1?.toTimeRangeBB(),
        pauseRange2 = pauseRange2?.toTimeRangeBB(),
        pauseRange3 = pauseRange3?.toTimeRangeBB()
    )

fun TimeRangeKMM.toTimeRangeBB(): TimeRange =
    TimeRange(start.toLocalTime(), end.toLocalTime())

fun TimeRange.toTimeRangeKMM(): TimeRangeKMM =
    TimeRangeKMM(
        start = start.toTimestamp(),
        end = endInclusive.toTimestamp()
    )

/**
 * The conversion goes through the text that toHourMinutes produces, which LocalTime.parse then
 * reads.
 */
fun Timestamp.toLocalTime(): LocalTime =
    LocalTime.parse(toHourMinutes())

/**
 * Seconds and milliseconds are dropped, so 08:30:45 becomes Timestamp(8, 30), and a round trip
 * back to LocalTime gives 08:30.
 */
fun LocalTime.toTimestamp(): Timestamp =
    Timestamp(hourOfDay, minuteOfHour)
