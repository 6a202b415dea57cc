/*
 * Checks how a day's time events are grouped into bookings by state, and how booking form input
 * turns into events and back again. Each test runs with the default time zone set to UTC, which is
 * restored afterwards. The event helper builds events on one fixed day with two staff members,
 * from "hours:minutes" strings.
 */
package de.velnenia.bookingsequence

import kotlinx.datetime.LocalDate
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.util.TimeZone

class BookingSequenceTest {

    private val zone = TimeZone.getDefault()

    @Before
    fun utc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))

    @After
    fun restore() = TimeZone.setDefault(zone)

    /**
     * Splits the time at the colon into hour and minute. The working order defaults to 7 and the
     * task to a fixed text; overriding either is what starts a new booking in the tests below.
     */
    private fun event(
        state: TimeEventShared.State, time: String, wo: Long = 7, task: String? = "Aufbau"
    ) = TimeEventShared(
        3, wo, "Baustelle", 1, null, null, listOf(11, 12),
        time.split(":").let { Timestamp(it[0].toInt(), it[1].toInt()) },
        LocalDate(2024, 3, 5), state, task, null, ""
    )

    private val travel = TimeEventShared.State.TRAVEL
    private val work = TimeEventShared.State.WORK
    private val pause = TimeEventShared.State.PAUSE
    private val end = TimeEventShared.State.END

    @Test
    fun aDayWithTravelBreakAndTravelBackIsOneCompleteBooking() {
        val result = buildBookingSequences(listOf(
            event(travel, "06:30"), event(work, "07:00"), event(pause, "12:00"),
            event(work, "12:30"), event(travel, "16:00"), event(end, "16:45")
        ))
        val booking = result.getValue(BookingSequenceState.Complete).single()
        assertEquals(setOf(BookingSequenceState.Complete), result.keys)
        // Travel out runs from its own event to the first work event, 6:30 to 7:00. Travel back
        // runs from 16:00 to the end event at 16:45.
        assertEquals(TimeRange(Timestamp(6, 30), Timestamp(7, 0)), TimeRange(booking.startDriveTo, booking.endDriveTo))
        assertEquals(Timestamp(7, 0), booking.startWork)
        assertEquals(TimeRange(Timestamp(12, 0), Timestamp(12, 30)), TimeRange(booking.startBreak, booking.endBreak))
        assertEquals(TimeRange(Timestamp(16, 0), Timestamp(16, 45)), TimeRange(booking.startDriveFrom, booking.endDriveFrom))
        assertEquals(Timestamp(16, 45), booking.end)
        assertEquals(listOf(11L, 12L), booking.staffMembers)
    }

    @Test
    fun aBreakWithoutWorkIsInvalidAndWorkAfterTheEndStartsAnOngoingBooking() {
        val result = buildBookingSequences(listOf(
            event(pause, "06:00"), event(work, "07:00"), event(end, "15:00"), event(work, "16:00")
        ))
        // A pause before any work forms an invalid sequence of its own. Work from 7:00 to the end
        // at 15:00 is complete, and work at 16:00 after that end opens an ongoing booking with no
        // end yet.
        assertEquals(listOf(pause), result.getValue(BookingSequenceState.Invalid).single().tes.map { it.state })
        assertEquals(Timestamp(15, 0), result.getValue(BookingSequenceState.Complete).single().end)
        val ongoing = result.getValue(BookingSequenceState.OnGoing).single()
        assertEquals(Timestamp(16, 0), ongoing.startWork)
        assertNull(ongoing.end)
    }

    @Test
    fun travelStraightToTheEndIsInvalid() {
        val result = buildBookingSequences(listOf(event(travel, "06:00"), event(end, "07:00")))
        // Travel followed directly by an end, with no work between, leaves only an invalid
        // sequence.
        assertEquals(listOf(BookingSequenceState.Invalid), result.keys.toList())
    }

    @Test
    fun anotherWorkingOrderOrTaskClosesTheBookingBeforeIt() {
        val result = buildBookingSequences(listOf(
            event(work, "07:00"), event(work, "09:00", wo = 8),
            event(pause, "12:00", wo = 8), event(work, "12:30", wo = 8, task = "Abbau"), event(end, "15:00", wo = 8)
        ))
        val bookings = result.getValue(BookingSequenceState.Complete)
        // Work for order 7 closes at 9:00 when order 8 begins. The task change at 12:30 splits
        // order 8 in two, giving three complete bookings.
        assertEquals(listOf(7L, 8L, 8L), bookings.map { it.workingOrderId })
        // the break before the change of task ends where the next booking starts
        assertEquals(Timestamp(12, 30), bookings[1].endBreak)
        assertEquals("Abbau", bookings[2].task)
    }

    @Test(expected = IllegalArgumentException::class)
    fun noHoursCannotBeBooked() {
        buildBookingSequences(emptyList())
    }

    @Test
    fun userInputBecomesEventsAndComesBackFromTheBooking() {
        val input = AddEditHoursUserInput(
            "Baustelle", 3, 7, listOf(11, 12), null, "Aufbau", null, null, null, null,
            TimeRange(Timestamp(7, 0), Timestamp(16, 0)),
            TimeRange(Timestamp(9, 0), Timestamp(9, 15)), TimeRange(Timestamp(12, 0), Timestamp(12, 30)), null
        )
        // Midnight UTC fixes the day. Work from 7:00 to 16:00 with pauses at 9:00–9:15 and
        // 12:00–12:30 becomes work, pause, work, pause, work, end, and converting the booking back
        // must give equal input.
        val result = input.groupEventsByState(DateTime(2024, 3, 5, 0, 0, DateTimeZone.UTC))
        val booking = result.getValue(BookingSequenceState.Complete).single()
        assertEquals(listOf(work, pause, work, pause, work, end), booking.tes.map { it.state })
        assertEquals(input, booking.toUserInput())
    }
    @Test
    fun travelOutAndBackFrameTheWorkingDayAndComeBackFromTheBooking() {
        // as the booking form builds it: travel out ends at the work start, travel back ends the day
        val input = AddEditHoursUserInput(
            "Baustelle", 3, 7, listOf(11), null, "Aufbau", null, null,
            TimeRange(Timestamp(6, 30), Timestamp(7, 0)), TimeRange(Timestamp(16, 0), Timestamp(16, 45)),
            TimeRange(Timestamp(7, 0), Timestamp(16, 45)), null, null, null
        )
        val booking = input.groupEventsByState(DateTime(2024, 3, 5, 0, 0, DateTimeZone.UTC))
            .getValue(BookingSequenceState.Complete).single()
        assertEquals(listOf(travel, work, travel, end), booking.tes.map { it.state })
        assertEquals(input, booking.toUserInput())
    }

    @Test
    fun aSecondPauseWithTheFirstLeftEmptyIsBookedAndTheDayStillEnds() {
        val input = AddEditHoursUserInput(
            "Baustelle", 3, 7, listOf(11), null, "Aufbau", null, null, null,
            TimeRange(Timestamp(16, 0), Timestamp(16, 45)), TimeRange(Timestamp(7, 0), Timestamp(16, 0)),
            null, TimeRange(Timestamp(12, 0), Timestamp(12, 30)), null
        )
        // Leaving the first pause empty still books the second one, and the travel back and the
        // end follow the work.
        assertEquals(listOf(work, pause, work, travel, end), input.eventsForDate(LocalDate(2024, 3, 5)).map { it.state })
    }
}
