package de.velnenia.bookingsequence

import kb.d_2
import org.joda.time.DateTime

fun d_2.toJodaDateTime(): DateTime{
    return DateTime(this.d());
}
fun DateTime.fromJodaDateTime() : d_2{
    // Passes the instant as epoch milliseconds.
    return d_2.b.a(this.millis);
}
