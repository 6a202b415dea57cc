/*
 * Expands one day's hour entry into an ordered list of state-change events, and groupEventsByState
 * hands that list to buildBookingSequences for grouping. eventsForDate places each range's start
 * and end on the given date through toPosition. Every event is made by buildEvent, so all events
 * share the entry's project, order, people, task and comment and differ only in time and state.
 * groupEventsByState first turns a Joda DateTime into a calendar date, then follows the same path.
 */
package de.velnenia.bookingsequence

import de.velnenia.bookingsequence.toDateTime as toPosition
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.joda.time.DateTime

data class AddEditHoursUserInput(
    val title: String,
    val projectId: Long,
    val workingOrderId: Long,
    val employeeIds: List<Long>,
    val comment: String?,
    val taskName: String?,
    val driverIds: List<Long>?,
    val coDriverIds: List<Long>?,
    val travelRange: TimeRange?,
    val travelBackRange: TimeRange?,
    val timeRange: TimeRange, // work time range
    val pauseRange1: TimeRange?,
    val pauseRange2: TimeRange?,
    val pauseRange3: TimeRange?
) {
    /**
     * Only hour and minute go into Timestamp, so any seconds in the position are dropped. The
     * first employee, or null when the list is empty, is passed alongside the full employee list.
     */
    private fun buildEvent(position: LocalDateTime, state: TimeEventShared.State): TimeEventShared =
        TimeEventShared(
            projectId,
            workingOrderId,
            title,
            employeeIds.firstOrNull(),
            driverIds,
            coDriverIds,
            employeeIds,
            Timestamp(position.hour, position.minute),
            position.date,
            state,
            taskName,
            comment,
            ""
        )

    private fun travelEvent(position: LocalDateTime): TimeEventShared =
        buildEvent(position, TimeEventShared.State.TRAVEL)

    private fun workEvent(position: LocalDateTime): TimeEventShared =
        buildEvent(position, TimeEventShared.State.WORK)

    private fun pauseEvent(position: LocalDateTime): TimeEventShared =
        buildEvent(position, TimeEventShared.State.PAUSE)

    private fun endEvent(position: LocalDateTime): TimeEventShared =
        buildEvent(position, TimeEventShared.State.END)

    // results in a maximum of 10 events for a single day
    fun eventsForDate(forDate: LocalDate): List<TimeEventShared> {
        val timeEvents = mutableListOf<TimeEventShared>()

        // These are the work start and end; p1 becomes the closing END unless a travel-back range
        // replaces it below.
        val p0 = timeRange.start.toPosition(forDate)
        val p1 = timeRange.end.toPosition(forDate)

        // Outbound travel, when present, is the first event, before work begins.
        if (hasTravelRange()) {
            timeEvents.add(travelEvent(travelRange!!.start.toPosition(forDate)))
        }
        timeEvents.add(workEvent(p0))

        // Each pause adds a PAUSE at its start and a WORK at its end, so work resumes after every
        // pause before the final END. Filled pauses move up past empty ones, so one branch matches.
        val (pauseRange1, pauseRange2, pauseRange3) =
            listOfNotNull(this.pauseRange1, this.pauseRange2, this.pauseRange3) + arrayOfNulls<TimeRange>(3)
        // Padding with three nulls always leaves at least three elements to destructure. For
        // example, with pause1 null and pause2 set, pause2 becomes the first element, so the
        // one-pause branch runs.
        if (pauseRange1 == null && pauseRange2 == null && pauseRange3 == null) {
            timeEvents.add(endEvent(p1))
        } else if (pauseRange1 != null && pauseRange2 == null && pauseRange3 == null) {
            timeEvents.addAll(
                listOf(
                    pauseEvent(pauseRange1.start.toPosition(forDate)),
                    workEvent(pauseRange1.end.toPosition(forDate)),
                    endEvent(p1)
                )
            )
        } else if (pauseRange1 != null && pauseRange2 != null && pauseRange3 == null) {
            timeEvents.addAll(
                listOf(
                    pauseEvent(pauseRange1.start.toPosition(forDate)),
                    workEvent(pauseRange1.end.toPosition(forDate)),
                    pauseEvent(pauseRange2.start.toPosition(forDate)),
                    workEvent(pauseRange2.end.toPosition(forDate)),
                    endEvent(p1)
                )
            )
        } else if (pauseRange1 != null && pauseRange2 != null && pauseRange3 != null) {
            timeEvents.addAll(
                listOf(
                    pauseEvent(pauseRange1.start.toPosition(forDate)),
                    workEvent(pauseRange1.end.toPosition(forDate)),
                    pauseEvent(pauseRange2.start.toPosition(forDate)),
                    workEvent(pauseRange2.end.toPosition(forDate)),
                    pauseEvent(pauseRange3.start.toPosition(forDate)),
                    workEvent(pauseRange3.end.toPosition(forDate)),
                    endEvent(p1)
                )
            )
        }


        // With a return trip, the END at work end is removed, and TRAVEL at the return start and
        // END at the return end are added. Travel, work, three pauses and a return trip therefore
        // give 1 + 1 + 6 − 1 + 2 = 9 events.
        if (hasTravelBackRange()) {
            timeEvents.remove(timeEvents.last())
            timeEvents.add(travelEvent(travelBackRange!!.start.toPosition(forDate)))
            timeEvents.add(endEvent(travelBackRange.end.toPosition(forDate)))
        }

        return timeEvents
    }

    /**
     * The date is taken in the system default time zone, so the same instant can fall on a
     * different day on machines set to other zones.
     */
    fun groupEventsByState(onDate: DateTime): Map<BookingSequenceState, List<BookingSequenceShared>> =
        buildBookingSequences(eventsForDate(
            onDate.fromJodaDateTime().toLocalDateTime(
                TimeZone.currentSystemDefault()
            ).date
        ))

    private fun hasTravelBackRange() = travelBackRange != null

    private fun hasTravelRange() = travelRange != null

}
