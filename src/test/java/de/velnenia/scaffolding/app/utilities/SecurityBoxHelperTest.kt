/*
 * Builds SecurityBoxEntry objects whose active states hold a type ordinal and a value. It then
 * checks that getTrafficLightColor takes its colour from the first LIGHT or EMERGENCY state in
 * list order, skipping TEXT states.
 */
package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.database.StateType
import de.velnenia.scaffolding.app.database.TrafficLightColor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurityBoxHelperTest {
    private fun box(vararg states: Pair<StateType, String>) = SecurityBoxEntry().apply {
        // The entry stores the type as the enum ordinal, so the helper has to map it back through
        // the same StateType order.
        states.forEach { (type, value) -> activeStates.add(SecurityBoxStateEntry().also { it.type = type.ordinal; it.value = value }) }
    }

    @Test
    fun theFirstLightOrEmergencyStateSetsTheLight() {
        // The TEXT state is skipped; the first LIGHT value, 2, decides YELLOW, and the later 1 is
        // ignored.
        assertEquals(TrafficLightColor.YELLOW, box(StateType.TEXT to "Netz fehlt", StateType.LIGHT to "2", StateType.LIGHT to "1").getTrafficLightColor())
        // An EMERGENCY state ahead of a LIGHT state gives RED, even though its value is empty.
        assertEquals(TrafficLightColor.RED, box(StateType.EMERGENCY to "", StateType.LIGHT to "1").getTrafficLightColor())
        assertEquals(TrafficLightColor.NONE, box(StateType.TEXT to "Netz fehlt").getTrafficLightColor())
        // A LIGHT state with an empty value gives NONE instead of a colour.
        assertEquals(TrafficLightColor.NONE, box(StateType.LIGHT to "").getTrafficLightColor())
    }
}
