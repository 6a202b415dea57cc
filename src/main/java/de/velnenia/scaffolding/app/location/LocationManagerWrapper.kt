/*
 * Extends LocationManager with a permission-aware request for location fixes. getPrecise requires
 * GPS to be enabled, asks for coarse and fine location permission when it is missing, and only
 * then starts listening; with GPS off it ends at once through callback.done(). locationListener
 * replaces any earlier session, delivers a cached fix immediately, registers GPS and network
 * listeners, schedules a timeout task and sets the listening flag.
 */
package de.velnenia.scaffolding.app.location

import android.app.Activity
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.permissions.PermissionsResultAction
import de.velnenia.scaffolding.app.utilities.SemanticResult
import org.jetbrains.anko.longToast
import java.util.Timer

/**
 * Requests high precision location updates first from GPS and then from Network.
 *
 * @param act Activity for accessing android resources
 * @param callback Callback is called the FIRST time a location fix is received or if
 * there is no fix available after 15 seconds.
 */
fun LocationManager.getPrecise(
    act: Activity,
    callback: LocationManager.LocationReceiver,
    messageRes: Int = R.string.enableLocationServices
) = if (isGpsEnabled()) {
    // With permission already held, listening starts without a prompt.
    if (hasPermissionsEnabled()) locationListener(callback)
    else askForLocationPermission(act) {
        when (it) {
            SemanticResult.Success -> locationListener(callback)
            // Only an explicit denial shows the toast; any other result is ignored and the
            // callback is never called.
            SemanticResult.Failure -> { act.longToast(messageRes) }
            else -> {}
        }
    }
} else callback.done()

/**
 * Converts PermissionsManager's granted and denied callbacks into a SemanticResult for the caller.
 */
fun LocationManager.askForLocationPermission(act: Activity, granted: (SemanticResult) -> Unit) {
    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
        act,
        arrayOf(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ),
        object : PermissionsResultAction() {
            override fun onGranted() {
                granted(SemanticResult.Success)
            }

            override fun onDenied(permission: String?) {
                granted(SemanticResult.Failure)
            }
        }
    )
}

private fun LocationManager.locationListener(callback: LocationManager.LocationReceiver) {
    // A previous session is cleared before its listener and timer fields are overwritten below.
    if (listening) clear()

    val lastLocation = lastLocation
    // A cached fix goes to the callback immediately, so it may receive a location before any
    // provider reports.
    if (lastLocation.isDefined()) {
        callback.receivedLocation(lastLocation.get())
    }

    val gpsEnabled = isGpsEnabled()
    val networkEnabled = isNetworkEnabled()

    // With neither provider enabled the request ends at once: no listeners, no timer, and
    // listening stays false.
    if (!gpsEnabled && !networkEnabled) callback.done()
    else {
        if (gpsEnabled) {
            locationListenerGps = GpsLocationListener(callback).also {
                // A minimum time of 0 and distance of 0f ask for every update the provider
                // produces.
                locationManager.requestLocationUpdates(GPS_PROVIDER, 0, 0f, it)
            }
        }
        if (networkEnabled) {
            locationListenerNetwork = NetworkLocationListener(callback).also {
                locationManager.requestLocationUpdates(NETWORK_PROVIDER, 0, 0f, it)
            }
        }
        // The timer runs GetLastLocation after LOCATION_TIMEOUT, whether or not a provider has
        // delivered a fix.
        timer = Timer().also {
            it.schedule(
                GetLastLocation(callback),
                LocationManager.LOCATION_TIMEOUT
            )
        }
        listening = true
    }
}
