/*
 * Pairs a list of time events with the booking sequence state they belong to.
 */
package de.velnenia.bookingsequence

data class BookingSequenceEventWrapper(
    val timeEvents: List<TimeEventShared>,
    val state: BookingSequenceState
)
