package de.velnenia.scaffolding.app.services

import org.altbeacon.beacon.Beacon
import org.joda.time.DateTime

// This wrapper aims at overriding `equals` to define when two beacons are same and adding some other properties.
data class BeaconWrapper(
    val beacon: Beacon,
    val lastSeen: DateTime
) {
    override fun equals(other: Any?): Boolean {
        return (other as? BeaconWrapper)?.run { beacon.bluetoothAddress == this@BeaconWrapper.beacon.bluetoothAddress } ?: false
    }

    override fun hashCode(): Int {
        return beacon.bluetoothAddress.hashCode()
    }

    val isActive: Boolean
        get() = lastSeen.plusMillis(15000).isAfterNow

    companion object
}
