/*
 * Steps a Joda interval one day at a time from start, stopping before any step past end.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import org.joda.time.DateTime
import org.joda.time.Interval

fun Interval.toDateTimes(): Sequence<DateTime> {

    return generateSequence(start) { next ->
        val newDate = next.plusDays(1)
        if (newDate > end) null
        else newDate
    }
}
