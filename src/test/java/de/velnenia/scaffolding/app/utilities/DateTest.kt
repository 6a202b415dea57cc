/*
 * Checks that fromServerDateTimeRobust reads every server form to the same instant, and that
 * convert prints each DisplayOption in its server pattern. The parsing cases are all compared
 * against one fixed UTC instant held in a field.
 */
package de.velnenia.scaffolding.app.utilities

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class DateTest {
    /**
     * 14:30 UTC on 5 March 2024 as epoch millis, the target that every parsed string must reach.
     */
    private val halfPastTwoUtc = DateTime(2024, 3, 5, 14, 30, DateTimeZone.UTC).millis

    @Test
    fun serverDatesAreReadInEachFormTheServerSends() {
        // 16:30 at +02:00 is 14:30 UTC, so an explicit offset is honoured.
        assertEquals(halfPastTwoUtc, "2024-03-05T16:30:00+02:00".fromServerDateTimeRobust().millis)
        assertEquals(halfPastTwoUtc, "2024-03-05 14:30:00".fromServerDateTimeRobust().millis)
        assertEquals(halfPastTwoUtc, "2024-03-05T14:30:00".fromServerDateTimeRobust().millis)
        // A bare date is read as midnight UTC on that day.
        assertEquals(DateTime(2024, 3, 5, 0, 0, DateTimeZone.UTC).millis, "2024-03-05".fromServerDateTimeRobust().millis)
    }

    @Test
    fun datesAreWrittenInTheServersForms() {
        // The date is built in the JVM default zone. The expected strings show convert printing
        // its wall-clock fields unchanged.
        val date = DateTime(2024, 3, 5, 14, 30, 0)
        assertEquals("2024-03-05", date.convert(DisplayOption.ServerDay))
        assertEquals("05-03-2024", date.convert(DisplayOption.ServerDayAlt))
        assertEquals("14:30", date.convert(DisplayOption.ServerTime))
        assertEquals("2024-03-05 14:30:00", date.convert(DisplayOption.ServerDayTime))
        // toUtc followed by fromUtc must return the same instant.
        assertEquals(halfPastTwoUtc, DateTime(halfPastTwoUtc).toUtc().fromUtc().millis)
    }
}
