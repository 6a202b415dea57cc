/*
 * Bluetooth service that gathers the beacons reported by its base class. Each batch from
 * onDevicesFound is merged into discoveredBeacons. The service then sends a local broadcast with
 * the list as BleBeacon values under BLE_DISCOVERY_ACTION and updates its notification with the
 * beacon count.
 */
package de.velnenia.scaffolding.app.services

import android.content.Intent
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.BleBeacon
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast
import de.velnenia.scaffolding.app.utilities.extensions.update
import org.altbeacon.beacon.RangeNotifier

class BleDiscoveryService : BluetoothService() {

    companion object {
        const val BLE_DISCOVERY_ACTION = "BLE_DISCOVERY"
        const val EXTRA_BLE_DISCOVERY_DEVICES = "EXTRA_BLE_DISCOVERY_DEVICES"
    }

    override val notificationId: Int = VeroApp.NotificationBleDiscoveryService

    private val discoveredBeacons = mutableListOf<BeaconWrapper>()

    /**
     * Built lazily on first access; it hands range results to onBeaconsInRange and ignores the
     * region argument.
     */
    override val rangeNotifier: RangeNotifier by lazy {
        RangeNotifier { beacons, _ -> onBeaconsInRange(beacons) }
    }

    private fun broadcastDiscoveredBeacons() {
        val intent = Intent(BLE_DISCOVERY_ACTION).apply {
            putExtra(EXTRA_BLE_DISCOVERY_DEVICES, discoveredBeacons.map(BleBeacon.Companion::fromBeaconWrapper).toTypedArray())
        }

        this.sendLocalBroadcast(intent)
    }

    private fun updateDiscoveryNotification() {
        updateNotification(
            title = getAppString(R.string.bleDiscoveryNotificationTitle),
            message = getFormattedString(R.string.bleDiscoveryNotificationContent, discoveredBeacons.size)
        )
    }

    override fun onDevicesFound(devices: List<BeaconWrapper>) {
        // The merge comes first so that the broadcast and the notification both reflect the same
        // updated list.
        discoveredBeacons.update(devices)
        broadcastDiscoveredBeacons()
        updateDiscoveryNotification()
    }

    override fun onServiceStarted(intent: Intent?) {
        super.onServiceStarted(intent)
        // Shows the notification as soon as the service starts, with whatever count the list
        // holds.
        updateDiscoveryNotification()
    }
}
