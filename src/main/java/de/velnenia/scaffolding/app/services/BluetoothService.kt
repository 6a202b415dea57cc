/*
 * Abstract foreground Android service that ranges for Bluetooth beacons and reports every beacon
 * it has seen to a subclass. onStartCommand sends start and stop actions to their handlers. A
 * start first needs fine-location permission, then follows the Bluetooth state: ON binds the
 * BeaconManager, whose connect callback registers the subclass's rangeNotifier and starts ranging.
 * onBeaconsInRange merges each batch into a map keyed by address and hands the whole map to
 * onDevicesFound. The Koin module supplies the shared BeaconManager with its two parsers.
 */
package de.velnenia.scaffolding.app.services

import android.Manifest
import android.app.Notification
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.utilities.BluetoothManager
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.setStyleIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.valueList
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region
import org.joda.time.DateTime
import timber.log.Timber

abstract class BluetoothService : LifecycleService(), BeaconConsumer {

    private val permissionManager: PermissionsManager by lazy {
        PermissionsManager.getInstance()
    }

    private val notificationManager: NotificationManagerCompat
            by lazy { NotificationManagerCompat.from(this) }
    private val notificationBuilder: NotificationCompat.Builder by lazy { createNotificationBuilder() }

    private val beaconManager: BeaconManager by inject()
    /**
     * With all three identifiers null the region matches any beacon the parsers decode; the string
     * is only the region's unique id.
     */
    private val beaconRegion: Region by lazy { Region("de.beta.veltanex", null, null, null) }
    /**
     * removeRangeNotifier is passed this value again, so it has to yield the same instance that
     * was added at connect for the removal to match.
     */
    abstract val rangeNotifier: RangeNotifier

    private val bluetoothManager: BluetoothManager by inject()

    /**
     * Keyed by Bluetooth address, so a repeated sighting replaces the earlier entry instead of
     * adding a duplicate. Only stopService removes entries, so onDevicesFound also gets beacons
     * not in the latest batch, each with the time it was last seen.
     */
    private val beaconsByAddress = mutableMapOf<String, BeaconWrapper>()

    private fun createNotificationBuilder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(this, "notificationChannel")
    }

    private fun createForegroundNotification(): Notification {
        // The builder is shared with updateNotification, so text, style and time set there stay on
        // the builder; this only overrides title, icon, ongoing and alert-once.
        return notificationBuilder
            .setContentTitle(getAppString(R.string.serviceIsBeingStarted))
            .setSmallIcon(R.drawable.notification)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    override fun onCreate() {
        super.onCreate()

        startForeground(notificationId, createForegroundNotification())
        onServiceCreated()
    }

    override fun onDestroy() {
        super.onDestroy()

        beaconManager.unbind(this)
        beaconManager.removeRangeNotifier(rangeNotifier)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.w("OnStartCommand: $intent")

        var result = super.onStartCommand(intent, flags, startId)

        val action = intent?.action

        // A start needs a non-null intent, while a stop matches on the action alone. Any other
        // action, or a null intent, falls back to the superclass result.
        result = if (intent != null && action == ACTION_SERVICE_START) {
            handleStartCommand(intent)
        } else if (action == ACTION_SERVICE_STOP) {
            handleStopCommand()
        } else result

        return result
    }

    abstract fun onDevicesFound(beacons: List<BeaconWrapper>)

    private fun handleStartCommand(intent: Intent): Int {
        startForeground(notificationId, createForegroundNotification())

        // Without the permission the service stops at once, yet START_REDELIVER_INTENT is still
        // returned.
        if (permissionManager.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            onServiceStarted(intent)
            observeBluetoothState()
        } else {
            stopService()
        }

        // If the system kills the service, it is restarted with this start intent delivered again,
        // which repeats the permission check.
        return START_REDELIVER_INTENT
    }

    private fun handleStopCommand(): Int {
        stopService()

        return START_NOT_STICKY
    }

    internal fun stopService() {
        // Unbinding first halts scanning, so no ranging callback refills the map after it is
        // cleared.
        beaconManager.unbind(this)
        beaconsByAddress.clear()
        onServiceStopped()

        beaconManager.removeRangeNotifier(rangeNotifier)
        // Passing true also removes the ongoing notification.
        stopForeground(true)
        stopSelf()
    }

    open fun onServiceCreated() {
        Timber.tag(BluetoothService::class.java.simpleName).i("BluetoothService::onCreated")
    }

    open fun onServiceStarted(intent: Intent?) {
        Timber.tag(BluetoothService::class.java.simpleName)
            .i("BluetoothService::onStarted with intent: $intent")
    }

    open fun onServiceStopped() {
        Timber.tag(BluetoothService::class.java.simpleName).i("BluetoothService::onStopped")
    }

    fun updateNotification(
        title: String,
        message: String? = null,
        style: NotificationCompat.Style? = null
    ) {
        val notification = notificationBuilder
            .setContentTitle(title)
            .setContentText(message ?: "")
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.notification)
            .setOngoing(true)
            .setShowWhen(true)
            .setWhen(System.currentTimeMillis())
            .setStyleIfNotNull(style)
            .build()

        // Using the same id as startForeground replaces the foreground notification in place.
        notificationManager.notify(notificationId, notification)
    }

    private fun observeBluetoothState() {
        // The observation is tied to this service's lifecycle.
        bluetoothManager.state.observe(this) { state ->
            onBluetoothStateChanged(state)
        }
    }

    private fun onBluetoothStateChanged(state: BluetoothManager.State?) {
        // Any state other than ON or OFF, including null, stops the whole service.
        when (state) {
            BluetoothManager.State.ON -> handleBluetoothEnabled()
            BluetoothManager.State.OFF -> handleBluetoothDisabled()
            else -> stopService()
        }
    }

    private fun handleBluetoothEnabled() {
        // Binding leads to onBeaconServiceConnect, where ranging actually begins.
        beaconManager.bind(this)
    }

    private fun handleBluetoothDisabled() {
        // Scanning stops but the service stays in the foreground with a warning, and a later ON
        // state binds again.
        beaconManager.unbind(this)
        updateNotification(
            getAppString(R.string.bleBeaconServiceBluetoothDisabled),
            getAppString(R.string.bleBeaconServiceReenableBluetoothRequest)
        )
    }

    override fun onBeaconServiceConnect() {
        Timber.tag(BluetoothService::class.java.simpleName)
            .i("Adding range notifier: $rangeNotifier")
        // The notifier is added before ranging starts so the first results have a receiver.
        beaconManager.addRangeNotifier(rangeNotifier)
        beaconManager.startRangingBeaconsInRegion(beaconRegion)
    }

    fun onBeaconsInRange(beacons: Collection<Beacon>) {
        Timber.tag(BluetoothService::class.java.simpleName)
            .i("Found beacons: ${beacons.map { it.bluetoothAddress }}")

        // One timestamp is shared by every beacon in this batch.
        val searchTime = DateTime.now()

        beacons.forEach {
            beaconsByAddress[it.bluetoothAddress] = BeaconWrapper(it, searchTime)
        }

        onDevicesFound(beaconsByAddress.valueList())
    }

    companion object {
        const val ACTION_SERVICE_START = "StartService"
        const val ACTION_SERVICE_STOP = "StopService"

        /**
         * Each foreground scan cycle lasts 5,000 ms, so ranging results arrive about that often.
         */
        const val FOREGROUND_SCAN_PERIOD_MS = 5_000L

        private fun createBeaconManager(context: Context): BeaconManager {
            val manager = BeaconManager.getInstanceForApplication(context)

            manager.setForegroundScanPeriod(FOREGROUND_SCAN_PERIOD_MS)

            // altbeacon parser
            manager.beaconParsers.add(
                BeaconParser()
                    .setBeaconLayout("m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25")
            )

            // ibeacon parser
            manager.beaconParsers.add(
                BeaconParser()
                    .setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24")
            )

            BeaconManager.setDebug(false)

            return manager
        }

        val module: Module = module {
            // single gives one BeaconManager per Koin container, shared by every instance
            // injecting it.
            single { createBeaconManager(androidContext()) }
        }
    }

    enum class State {
        IN_RANGE,
        OUT_OF_RANGE
    }

    /**
     * Each subclass fixes state, so an InRange event always carries IN_RANGE plus the signal
     * strength, and OutOfRange only the address.
     */
    sealed class StateEvent(val macAddress: String, val state: State) {
        data class InRange(
            val address: String,
            val rssi: Int
        ) : StateEvent(address, State.IN_RANGE)

        data class OutOfRange(val address: String) : StateEvent(address, State.OUT_OF_RANGE)
    }

    /**
     * Used both for startForeground and for every updateNotification call.
     */
    abstract val notificationId: Int
}
