/*
 * Checks BeaconWrapper's identity and freshness. Wrappers for the same Bluetooth address are equal
 * and have equal hash codes whatever their sighting time, and a wrapper counts as active only
 * while its sighting is recent.
 */
package de.velnenia.scaffolding.app.services

import org.altbeacon.beacon.Beacon
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BeaconWrapperTest {
    /**
     * A subclass is used so its init block can assign the protected mBluetoothAddress field.
     */
    private fun beacon(address: String) = object : Beacon() {
        init {
            mBluetoothAddress = address
        }
    }

    @Test
    fun sightingsOfOneAddressAreTheSameBeaconAndStayActiveFor15Seconds() {
        val now = BeaconWrapper(beacon("AA:BB"), DateTime.now())
        // Seen 20 seconds ago, which is past the active window, yet still equal to the fresh
        // sighting of the same address.
        val earlier = BeaconWrapper(beacon("AA:BB"), DateTime.now().minusSeconds(20))

        // Equality ignores the time and depends on the address alone, as the CC:DD comparison
        // below confirms.
        assertEquals(now, earlier)
        assertEquals(now.hashCode(), earlier.hashCode())
        assertNotEquals(now, BeaconWrapper(beacon("CC:DD"), DateTime.now()))
        assertTrue(now.isActive)
        assertFalse(earlier.isActive)
    }
}
