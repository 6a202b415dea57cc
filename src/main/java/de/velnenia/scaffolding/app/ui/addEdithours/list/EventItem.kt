/*
 * Flattens booking sequences into one display list, putting a Header in front of each run of
 * equally named sequences. For example, names A, A, B give Header A, Event, Event, Header B,
 * Event.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.addEdithours.BookingSequence
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

sealed class EventItem {
    data class Header(val displayString: String): EventItem()
    data class Event(val timeEvents: List<TimeEventEntry>, val sequenceWrapper: BookingSequenceWrapper): EventItem()

    companion object {
        fun fromBookingSequences(sequences: List<BookingSequenceWrapper>) : List<EventItem> {

            val eventList = mutableListOf<EventItem>()

            // A null name is shown as the notAvailable string, and two adjacent null names compare
            // equal, so they share one header.
            for (i in sequences.indices) {
                val bookingSequenceWrapper = sequences[i]
                val bookingSequence: BookingSequence = bookingSequenceWrapper.bookingSequence
                val previousSequence = sequences.getOrNull(i - 1)?.bookingSequence

                eventList.addIfNotNull(
                    if (i == 0) {
                        Header(bookingSequence.name ?: R.string.notAvailable.getAppString())
                    } else if (previousSequence?.name != bookingSequence.name) {
                        /**
                         * Create header if previous item is a different booking sequence
                         */
                        Header(bookingSequence.name ?: R.string.notAvailable.getAppString())
                    } else {
                        // Passing null to addIfNotNull adds no header here, so a sequence
                        // continues the previous run.
                        null
                    })

                // Each wrapper yields exactly one Event, holding its sequence's tes entries and
                // the wrapper itself.
                eventList.add(Event(bookingSequence.tes, bookingSequenceWrapper))

            }

            return eventList
        }
    }
}
