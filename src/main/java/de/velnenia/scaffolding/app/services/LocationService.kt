/*
 * Runs a foreground service that records the device's position while driving. On creation it shows
 * an ongoing notification and, with fine location permission, connects a Google API client;
 * onConnected then requests fused location updates for the inner listener. Each start command
 * replaces the notification with one naming the vehicle from the intent. Each fix is written to
 * Realm in a background task and, when a network is available, a sync is launched in the service's
 * lifecycle scope. Destruction removes the updates and disconnects the client.
 */
package de.velnenia.scaffolding.app.services

import android.Manifest
import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.coroutineScope
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry
import de.velnenia.scaffolding.app.database.vehicles.getUidForNewEntry
import de.velnenia.scaffolding.app.network.syncVehicleStates
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.getString
import de.velnenia.scaffolding.app.utilities.extensions.getStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import logging.Log2
import io.realm.Realm
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class LocationService : LifecycleService(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Kept as a field because removeLocationUpdates must receive the same instance that was
     * registered in onConnected.
     */
    private val locationListener = TravelLocationListener(this)

    /**
     * Built on first access with this service as both callback targets, so onConnected and
     * onConnectionFailed receive the connection result.
     */
    private val googleApiClient: GoogleApiClient by lazy {
        GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()
    }

    /**
     * Asks for updates about every 180000 ms (three minutes) and suppresses those less than 100
     * metres from the previous one.
     */
    private val locationRequest: LocationRequest by lazy {
        LocationRequest.create()
                .setInterval(MinTime)
                .setSmallestDisplacement(MinDisplacement)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }

    /**
     * Used only by buildNotification; startForegroundNotification builds its own notification.
     */
    private val notificationBuilder: NotificationCompat.Builder by lazy {
        NotificationCompat.Builder(this, "notificationChannel")
    }

    private val permissionsManager = PermissionsManager.getInstance()

    /**
     * Only informs the user; the service keeps running but receives no location updates.
     */
    override fun onConnectionFailed(result: ConnectionResult) {
        val toast = Toast.makeText(this, R.string.noLocationProvider, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onCreate() {
        super.onCreate()

        // Uses the same id as startForegroundNotification, so the later call replaces this generic
        // notification. Without permission, the service leaves the foreground and stops itself
        // before connect is ever called.
        startForeground(VeroApp.NotificationTrackingDriving, buildNotification())

        if (permissionsManager.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            googleApiClient.connect()
        } else {
            stopForeground(true)
            stopSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        stopForeground(true)
        stopLocationUpdates()
        stopSelf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        startForegroundNotification(intent)
        // If the system kills the service, it is recreated and the last intent is redelivered, so
        // the vehicle name reappears.
        return Service.START_REDELIVER_INTENT
    }

    override fun onConnected(bundle: Bundle?) {
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener)
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    private fun buildNotification(): Notification {
        return notificationBuilder
                .setContentTitle(R.string.drivingLog.getStringWithContext(this))
                .setSmallIcon(R.drawable.notification_car)
                .setOngoing(true)
                .build()
    }

    // Replaces the foreground notification with one naming the vehicle passed in the intent.
    private fun startForegroundNotification(intent: Intent?) {
        // A null intent yields null, which orEmpty turns into an empty name. A missing extra falls
        // back to the notAvailable string.
        val vehicleName = intent?.getString(VehicleTitle, R.string.notAvailable.getStringWithContext(this))

        val notification = NotificationCompat.Builder(this, "notificationChannel")
                .setContentTitle(R.string.drivingLog.getStringWithContext(this))
                .setContentText(R.string.withVehicle.getFormattedStringWithContext(this, vehicleName.orEmpty()))
                .setSmallIcon(R.drawable.notification_car)
                .setOngoing(true)
                .build()
        startForeground(VeroApp.NotificationTrackingDriving, notification)
    }

    private fun stopLocationUpdates() {
        // Removal and disconnect run only while connected, so onDestroy is also fine after the
        // early stop in onCreate.
        if (googleApiClient.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener)
            googleApiClient.disconnect()
        }
    }

    inner class TravelLocationListener(val ctx: Context) : LocationListener {

        override fun onLocationChanged(location: Location) {
            Log2.tag(TravelLocationListener::class.java.simpleName).e("LocationChanged: $location")

            // Stores the new position in Realm off the main thread, then syncs if online.
            asyn {
                // The exception is only reported; the write below still proceeds.
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
                }
                Realm.getDefaultInstance().use { realm ->
                    if (!realm.isInTransaction) {
                        realm.executeTransaction {
                            val vehicleState = VehicleStateEntry().apply {
                                // The uid is taken from the same Realm inside the transaction.
                                uid = realm.getUidForNewEntry()
                                // The stored time is when the entry is written, converted to UTC,
                                // not the fix's own timestamp.
                                eventTime = DateTime.now().toUtc()
                                longitude = location.longitude
                                latitude = location.latitude
                            }
                            realm.insertOrUpdate(vehicleState)
                        }
                    } else {
                        Analytics.reportException(IllegalStateException("Realm is already in write mode"))
                    }
                }
                // Runs after use has closed the Realm, and whether or not the fix was stored.
                syncStatesIfInternet()
            }
        }
    }
    /**
     * Declared on the listener to reach ctx. The coroutine uses the service's lifecycle, so a
     * pending sync is cancelled when the service is destroyed.
     */
    private fun TravelLocationListener.syncStatesIfInternet() {
        if (ctx.isNetworkAvailable()) {
            lifecycle.coroutineScope.launch {
                syncVehicleStates()
            }
        }
    }

    companion object {
        const val MinTime = 180000L
        const val MinDisplacement = 100F
        /**
         * Intent extra key for the vehicle name read by startForegroundNotification.
         */
        const val VehicleTitle = "vehicleTitle"
    }
}
