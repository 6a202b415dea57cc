/*
 * Checks how TimeEventHelper.calculateSum splits hours and break time by event state. The event
 * helper builds entries whose hours and break time are decimal strings that default to "0".
 */
package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeEventHelperTest {
    private fun event(state: TimeEventState, hours: String = "0", breakTime: String = "0") = TimeEventEntry().apply {
        stateEnum = state
        this.hours = hours
        this.breakTime = breakTime
    }

    @Test
    fun checkedEventsCountTowardsBothSumsBreaksOnlyTowardsTheBreakSum() {
        // Checked adds 7.5 to net and 0.5 to breaks, Break adds 0.25 to breaks, and Work adds 2 to
        // net. So net is 7.5 + 2 = 9.5 and breaks is 0.5 + 0.25 = 0.75.
        val sum = TimeEventHelper.calculateSum(
            event(TimeEventState.Checked, hours = "7.5", breakTime = "0.5"),
            event(TimeEventState.Break, breakTime = "0.25"),
            event(TimeEventState.Work, hours = "2")
        )
        // toPlainString is compared, so the scale of the result has to match as well as its value.
        assertEquals("9.5", sum.net.toPlainString())
        assertEquals("0.75", sum.breaks.toPlainString())
    }
}
