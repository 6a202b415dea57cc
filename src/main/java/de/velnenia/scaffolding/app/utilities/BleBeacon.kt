/*
 * Holds a scanned Bluetooth beacon in a parcelable form, built from a BeaconWrapper, with its kind
 * resolved from the beacon's type code.
 */
package de.velnenia.scaffolding.app.utilities

import android.os.Parcelable
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.services.BeaconWrapper
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import kotlinx.parcelize.Parcelize
import org.altbeacon.beacon.Beacon

@Parcelize
data class BleBeacon(
    val name: String,
    val address: String,
    val distance: Double,
    val type: Type,
    val isActive: Boolean
) : Parcelable {
    /**
     * Equality and hash use only the address, so readings of one beacon with different distances
     * or states count as the same element in sets.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? BleBeacon)?.address == address
    }

    override fun hashCode(): Int = address.hashCode()

    enum class Type(val formatted: String, val typeCode: Int) {
        IBEACON("iBeacon", 1275068949),
        ALTBEACON("AltBeacon", 48812);

        companion object {
            /**
             * Throws IllegalArgumentException when the beacon's type code matches neither entry.
             */
            fun fromBeacon(beacon: Beacon) =
                requireNotNull(values().firstOrNull { it.typeCode == beacon.beaconTypeCode })
        }
    }

    companion object {
        fun fromBeaconWrapper(wrapper: BeaconWrapper) = BleBeacon(
            name = wrapper.beacon.bluetoothName ?: getAppString(R.string.allUnknown),
            address = wrapper.beacon.bluetoothAddress,
            distance = wrapper.beacon.distance,
            type = Type.fromBeacon(wrapper.beacon),
            isActive = wrapper.isActive
        )
    }
}
