/*
 * Turns BLE beacon scans into periodic vehicle-use reports for one project and working order, both
 * taken from the start intent. Found beacons are kept only if active and their address matches the
 * bluetooth address of a vehicle resource's BLE code. Each scan is compared with the previous one
 * to raise in-range and out-of-range events. An in-range vehicle gets a fixed-rate timer that
 * posts a use state at once and then every minute. Out-of-range cancels that timer. The timers and
 * states maps, both keyed by MAC address, are shared by these steps, and the notification is
 * rebuilt after every scan.
 */
package de.velnenia.scaffolding.app.services

import android.content.Intent
import android.location.Location
import androidx.core.app.NotificationCompat
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.launch
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry
import de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry
import de.velnenia.scaffolding.app.database.vehicles.getUidForNewEntry
import de.velnenia.scaffolding.app.network.postVehicleState
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.services.BluetoothService.StateEvent.InRange
import de.velnenia.scaffolding.app.services.BluetoothService.StateEvent.OutOfRange
import de.velnenia.scaffolding.app.utilities.App
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.associateByNotNull
import de.velnenia.scaffolding.app.utilities.extensions.getLong
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.extensions.valueList
import io.realm.Realm
import io.realm.RealmList
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Log2
import org.joda.time.DateTime
import org.altbeacon.beacon.RangeNotifier

class BleTimeTrackingService : BluetoothService() {

    companion object {
        const val EXTRA_PROJECT = "ProjectId"
        const val EXTRA_WORKING_ORDER = "WorkingOrderId"
        const val TimerIntervalMs: Long = 60 * 1000
        const val BeepDurationMs: Long = 250
        const val VibrationDurationMs: Long = 500

        /**
         * A missing last location yields 0.0 for both coordinates, and a null vehicle falls back
         * to resource id 10; project and working order are narrowed to Int with toInt.
         */
        private fun createVehicleStateEntry(realm: Realm, project: Long, workingOrder: Long, rssi: Int, vehicle: ResourceEntry?): VehicleStateEntry {
            val location: Location? = VeroApp.lastLocation

            return VehicleStateEntry().apply {
                uid = realm.getUidForNewEntry()
                eventTime = DateTime.now().toUtc()
                isParentState = true
                isAcquireState = true
                longitude = location?.longitude ?: 0.0
                latitude = location?.latitude ?: 0.0
                this.project = project.toInt()
                this.workingOrder = workingOrder.toInt()
                signalStrength = rssi
                vehicles = RealmList(VehicleInfoEntry().apply {
                    employeeNo = Prefs.pnr
                    resourceId = vehicle?.id ?: 10
                })
            }
        }

        /**
         * Runs on the main dispatcher with a default Realm that use closes only after both steps
         * finish. The entry is stored locally first, so it stays stored even when no network is
         * available and nothing is posted.
         */
        suspend fun postUseState(project: Long, workingOrder: Long, vehicle: ResourceEntry, rssi: Int) {
            Log2.tag(this::class.java.simpleName).e("Sending POST v2/vehicles/state/use for $vehicle")

            withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use { realm ->
                    createVehicleStateEntry(realm, project, workingOrder, rssi, vehicle).let { vehicleState ->
                        vehicleState.insertOrUpdateAwait(realm)
                        sendVehicleState(realm, vehicleState)
                    }
                }
            }
        }

        private suspend fun sendVehicleState(realm: Realm, vehicleState: VehicleStateEntry) {
            if (App.isNetworkAvailable()) {
                vehicleState.postVehicleState(realm)
            }
        }
    }

    override val notificationId = VeroApp.NotificationBleTimeTrackingService

    /**
     * One timer per MAC address; a replaced or cancelled timer stays in the map until overwritten.
     */
    private val timers = mutableMapOf<String, Timer>()
    /**
     * Last known state per MAC address; entries are never removed, only switched between states.
     */
    private val states = mutableMapOf<String, State>()
    /**
     * The previous filtered scan, used by updateBeacons as the baseline for the next diff.
     */
    private val beacons = mutableListOf<BeaconWrapper>()

    private var projectId: Long = 0
    private var workingOrderId: Long = 0

    override val rangeNotifier: RangeNotifier by lazy {
        RangeNotifier { beacons, _ -> onBeaconsInRange(beacons) }
    }

    /**
     * Being lazy, this map is built from the database on first access and does not see later
     * resource or code changes while the service lives. A resource is keyed by the first of its
     * codes whose origin is BLE.
     */
    private val codeToResource by lazy {
        ResourceEntry.fetchByBleGroup(ResourceEntry.BleGroup.VEHICLE)
                .associateByNotNull { resource ->
                    QrCodeEntry.fetchCodesForRnr(resource.id)
                            .find { it.idParts.origin == QrCodeEntry.OriginType.BLE }
                }
    }

    // Bluetooth addresses of all vehicle BLE codes
    private val knownDevices by lazy {
        codeToResource.map { (code, _) ->
            code.mappedTo
        }
    }

    /**
     * The body receives the number of MACs currently marked IN_RANGE and the total number of
     * mapped vehicles, for example 2 and 5.
     */
    private fun refreshNotification() {
        val inRange = states
                .filter { (_, state) -> state == State.IN_RANGE }

        val title = R.string.bleTrackingServiceNotification.s()
        val content = R.string.bleNotificationBody.s(inRange.count(), codeToResource.size)

        updateNotification(title, content, NotificationCompat.BigTextStyle().bigText(buildSummary(this, inRange.keys)).setBigContentTitle(content).setSummaryText(title))
    }

    /**
     * Invoked from the timer thread. The post is launched in the service's lifecycle scope, so it
     * is cancelled along with that scope. A MAC address with no matching code sends nothing.
     */
    private fun reportInRangeDevice(event: InRange) {
        codeToResource
                .filter { (code, _) -> code.mappedTo == event.macAddress }
                .valueList()
                .firstOrNull()?.let { vehicle ->

                    lifecycle.coroutineScope.launch {
                        postUseState(projectId, workingOrderId, vehicle, event.rssi)
                    }
                }
    }

    override fun onDevicesFound(devices: List<BeaconWrapper>) {
        devices.filter { it.isActive }
                .filter { knownDevices.contains(it.beacon.bluetoothAddress) }
                .let { updateBeacons(it) }
    }

    /**
     * A null intent throws. With no vehicle BLE codes there is nothing to match, so the service
     * stops right after starting.
     */
    override fun onServiceStarted(intent: Intent?) {
        super.onServiceStarted(intent)

        intent?.let {
            projectId = it.getLong(EXTRA_PROJECT)
            workingOrderId = it.getLong(EXTRA_WORKING_ORDER)
        } ?: throw IllegalArgumentException("Required value was null.")

        if (knownDevices.isEmpty()) {
            stopService()
        }
    }

    /**
     * The timers are non-daemon and would keep firing after the service stops unless they are
     * cancelled here.
     */
    override fun onServiceStopped() {
        super.onServiceStopped()

        timers.values.forEach { it.cancel() }
    }

    /**
     * The diff relies on BeaconWrapper equality. For example, old [A, B] and new [B, C] give
     * removed [A] and added [C]. B raises no event, so its timer keeps its schedule. Removals are
     * handled before additions.
     */
    private fun updateBeacons(newBeacons: List<BeaconWrapper>) {
        val oldRemoved = beacons - newBeacons
        val newAdded = newBeacons - beacons

        beacons.update(newBeacons)

        oldRemoved.forEach { beacon ->
            onDeviceStateChanged(StateEvent.OutOfRange(beacon.beacon.bluetoothAddress))
        }

        newAdded.forEach { beacon ->
            onDeviceStateChanged(StateEvent.InRange(beacon.beacon.bluetoothAddress, beacon.beacon.rssi))
        }

        refreshNotification()
    }

    private fun onDeviceStateChanged(event: StateEvent) {
        Log2.tag(this::class.java.simpleName).d("OnDeviceStateChanged: $event")

        when (event) {
            is InRange -> handleInRange(this, event)
            is OutOfRange -> handleOutOfRange(this, event)
        }
    }

    /**
     * Cancelling first ensures that a repeated InRange for the same MAC never leaves two timers
     * posting in parallel. An initialDelay of 0 makes the first report run immediately.
     */
    private fun handleInRange(service: BleTimeTrackingService, event: InRange) {
        service.timers[event.macAddress]?.cancel()
        // reports the vehicle use right away and then once per interval while in range
        service.timers[event.macAddress] = fixedRateTimer(daemon = false, initialDelay = 0, period = TimerIntervalMs) {
            service.reportInRangeDevice(event)
        }
        service.states[event.macAddress] = event.state
    }

    /**
     * Only a MAC currently marked IN_RANGE is changed, so an unknown or already out-of-range
     * address is ignored.
     */
    private fun handleOutOfRange(service: BleTimeTrackingService, event: OutOfRange) {
        if (service.states[event.macAddress] == State.IN_RANGE) {
            service.timers[event.macAddress]?.cancel()
            service.states[event.macAddress] = event.state
        }
    }

    /**
     * Each in-range vehicle contributes two lines: its id with its kurzname, then its gruppe. A
     * blank result becomes an empty string.
     */
    private fun buildSummary(service: BleTimeTrackingService, macs: Set<String>): String {
        return service.codeToResource
                .filter { macs.contains(it.key.mappedTo) }
                .flatMap { (_, vehicle) -> arrayListOf("${vehicle.id} • ${vehicle.kurzname}", vehicle.gruppe) }
                .joinToString(separator = "\n")
                .orNullIfBlank()
                ?: ""
    }
}
