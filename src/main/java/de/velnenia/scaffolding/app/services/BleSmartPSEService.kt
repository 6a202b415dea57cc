/*
 * Tracks the Bluetooth devices of PSE resources as they come into and leave range, keeping a state
 * and a timer for each address. Scan results reach onDevicesFound, are filtered to active, known
 * addresses, and are compared with the previous beacon list to raise InRange or OutOfRange events.
 * An InRange event starts a repeating report that posts usage with the project and working order
 * ids from the start intent. Leaving range cancels that report and, for non-vehicle resources,
 * schedules one delayed beep and vibration. Every update rebuilds the notification.
 */
package de.velnenia.scaffolding.app.services

import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.lifecycle.coroutineScope
import de.velnenia.scaffolding.app.VeroApp
import kotlinx.coroutines.launch
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.beep
import de.velnenia.scaffolding.app.utilities.extensions.associateByNotNull
import de.velnenia.scaffolding.app.utilities.extensions.getLong
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.extensions.valueList
import de.velnenia.scaffolding.app.utilities.extensions.vibrate
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import logging.Log2
import org.altbeacon.beacon.RangeNotifier
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import kotlin.concurrent.schedule

class BleSmartPSEService : BluetoothService() {

    override val notificationId = VeroApp.NotificationBleSmartPseService

    /**
     * Holds at most one timer per address: the repeating report while the device is in range, or
     * the pending beep after it leaves. onServiceStopped cancels whichever is stored.
     */
    private val timersByAddress = mutableMapOf<String, Timer>()
    private val statesByAddress = mutableMapOf<String, State>()
    private val beacons = mutableListOf<BeaconWrapper>()
    private var projectId: Long = 0L
    private var workingOrderId: Long = 0L

    /**
     * Lazy, so the resources and codes are loaded once, on first use. Each PSE resource owned by
     * Prefs.pnr is keyed by its first code whose origin is BLE.
     */
    private val codeToResource by lazy {
        ResourceEntry.fetchForOwner(Prefs.pnr)
            .filter { it.getBleGroup() == ResourceEntry.BleGroup.PSE }
            .associateByNotNull { resource ->
                QrCodeEntry.fetchCodesForRnr(resource.id)
                    .firstOrNull { it.idParts.origin == QrCodeEntry.OriginType.BLE }
            }
    }

    /**
     * These mappedTo values are compared with beacon bluetoothAddress values, so they act as the
     * known addresses.
     */
    private val knownDevices by lazy { codeToResource.keys.map { it.mappedTo } }

    override fun onServiceStarted(intent: Intent?) {
        super.onServiceStarted(intent)
        requireNotNull(intent).apply {
            projectId = getLong(PROJECT_ID)
            workingOrderId = getLong(WORKING_ORDER_ID)
        }
        // If there are no known devices, no scan result could ever pass the filter, so the service
        // stops right after starting.
        if (knownDevices.isEmpty()) {
            stopService()
        }
    }

    override fun onServiceStopped() {
        super.onServiceStopped()
        timersByAddress.values.forEach { it.cancel() }
    }

    override val rangeNotifier by lazy {
        RangeNotifier { beaconList, _ ->
            onBeaconsInRange(beaconList)
        }
    }

    override fun onDevicesFound(devices: List<BeaconWrapper>) {
        devices
            .filter { it.isActive }
            .filter { knownDevices.contains(it.beacon.bluetoothAddress) }
            .let { updateBeacons(it) }
    }

    private fun updateBeacons(newBeacons: List<BeaconWrapper>) {

        // The diff relies on BeaconWrapper equality. For example, a previous list of [A, B] and a
        // new list of [B, C] give OutOfRange for A and InRange for C. B's timer keeps running
        // untouched.
        beacons.minus(newBeacons)
            .forEach {
                dispatchStateEvent(StateEvent.OutOfRange(it.beacon.bluetoothAddress))
            }

        newBeacons.minus(beacons).forEach {
            dispatchStateEvent(StateEvent.InRange(it.beacon.bluetoothAddress, it.beacon.rssi))
        }

        // This update must come after both diffs, because they compare against the previous list.
        beacons.update(newBeacons)

        refreshNotification()
    }

    private fun scheduleBeep(address: String) {
        "$address - Beep in $SCHEDULE_BEEP_MS ms"
            .also { Log2.tag(javaClass.simpleName).e(it) }
        // One-shot reminder after the device has left the range
        Timer().also { it.schedule(SCHEDULE_BEEP_MS) { beepAndVibrate() } }
            .let { timersByAddress[address] = it }
    }

    /**
     * An address with no matching resource counts as not a vehicle, so it still beeps.
     */
    private fun isNotVehicle(address: String): Boolean {
        val resource = codeToResource.filterKeys { it.mappedTo == address }.valueList().firstOrNull()
        return resource?.getBleGroup() != ResourceEntry.BleGroup.VEHICLE
    }

    private fun refreshNotification() {
        // For example, 2 addresses in range out of 5 resources are passed to the title format as 2
        // and 5.
        val inRange = statesByAddress.filterValues { it == State.IN_RANGE }
        val title = R.string.notificationSmartPSETitle.s(
            inRange.size,
            codeToResource.size
        )
        val message = R.string.notificationSmartPSEContent.s()
        val text = buildBeaconSummary(this, inRange.keys)
        val bigStyle = NotificationCompat.BigTextStyle().bigText(text)
        updateNotification(title, message, bigStyle)
    }

    /**
     * Each matched resource adds two lines, "id • kurzname" and then gruppe.
     */
    private fun buildBeaconSummary(service: BleSmartPSEService, of: Set<String>): String {
        return service.codeToResource.filterKeys { of.contains(it.mappedTo) }
            .flatMap { listOf("${it.value.id} • ${it.value.kurzname}", it.value.gruppe) }
            .joinToString("\n")
            .orNullIfBlank() ?: ""
    }

    /**
     * This runs on the timer thread every REPORT_INTERVAL_MS. It always reports the rssi captured
     * when the InRange event was raised, not a fresh reading.
     */
    private fun reportUsage(range: StateEvent.InRange) {
        val resource = codeToResource
            .filterKeys { it.mappedTo == range.macAddress }.valueList()
            .firstOrNull() ?: return
        lifecycle.coroutineScope.launch {
            BleTimeTrackingService.postUseState(
                projectId,
                workingOrderId,
                resource,
                range.rssi
            )
        }
    }

    private fun beepAndVibrate() {
        vibrate(BleTimeTrackingService.VibrationDurationMs)
        beep(BleTimeTrackingService.BeepDurationMs)
    }

    private fun dispatchStateEvent(event: StateEvent) {
        "OnDeviceStateChanged: $event".also { Log2.tag(javaClass.simpleName).d(it) }
        when (event) {
            is StateEvent.InRange -> handleInRange(this, event)
            is StateEvent.OutOfRange -> handleOutOfRange(this, event)
        }
    }

    private fun handleInRange(instance: BleSmartPSEService, event: StateEvent.InRange) {
        // Cancelling here also drops a pending beep, so a device that returns within
        // SCHEDULE_BEEP_MS does not beep.
        instance.timersByAddress[event.macAddress]?.cancel()
        // fixedRateTimer has no initial delay by default, so usage is posted at once and then
        // every minute.
        fixedRateTimer(period = REPORT_INTERVAL_MS) { instance.reportUsage(event) }
            .let { instance.timersByAddress[event.macAddress] = it }
        instance.statesByAddress[event.macAddress] = event.state
    }

    private fun handleOutOfRange(instance: BleSmartPSEService, event: StateEvent.OutOfRange) {
        // Addresses that were never marked in range are ignored, so they neither lose a timer nor
        // schedule a beep.
        if (statesByAddress[event.macAddress] != State.IN_RANGE) return
        instance.timersByAddress[event.macAddress]?.cancel()
        if (instance.isNotVehicle(event.macAddress)) {
            instance.scheduleBeep(event.macAddress)
        }
        instance.statesByAddress[event.macAddress] = event.state
    }

    private companion object {
        const val PROJECT_ID = "ProjectId"
        const val WORKING_ORDER_ID = "WorkingOrderId"
        /**
         * Both intervals are one minute, written in milliseconds.
         */
        const val SCHEDULE_BEEP_MS = 60000L
        const val REPORT_INTERVAL_MS = 60000L
    }
}
