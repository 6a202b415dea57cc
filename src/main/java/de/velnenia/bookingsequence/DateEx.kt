/*
 * Converts between a kotlinx-datetime Instant and a Joda DateTime through epoch milliseconds.
 */
package de.velnenia.bookingsequence

import kotlinx.datetime.Instant
import org.joda.time.DateTime

fun Instant.toJodaDateTime(): DateTime{
    return DateTime(this.toEpochMilliseconds());
}
fun DateTime.fromJodaDateTime() : Instant{
    return Instant.fromEpochMilliseconds(this.millis);
}
