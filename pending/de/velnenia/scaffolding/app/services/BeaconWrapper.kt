package de.velnenia.scaffolding.app.services

import org.altbeacon.beacon.c_2
import org.joda.time.DateTime

// This wrapper aims at overriding `equals` to define when two beacons are same and adding some other properties.
data class BeaconWrapper(
    val beacon: c_2,
    val lastSeen: DateTime
) {
    override fun equals(other: Any?): Boolean {
        return (other as? BeaconWrapper)?.run { beacon.c() == this@BeaconWrapper.beacon.c() } ?: false
    }

    override fun hashCode(): Int {
        return beacon.c().hashCode()
    }

    val isActive: Boolean
        get() = lastSeen.plusMillis(15000).isAfterNow

    companion object
}
