/*
 * Pairs a booking sequence with a flag that marks whether it is incomplete.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import de.velnenia.scaffolding.app.ui.addEdithours.BookingSequence

data class BookingSequenceWrapper(
        val bookingSequence: BookingSequence,
        val isSequenceIncomplete: Boolean
)
