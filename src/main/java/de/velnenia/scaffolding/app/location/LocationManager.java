/*
 * Supplies a device location to a LocationReceiver, either from the providers' cached last-known
 * fixes or from live updates delivered to listener objects. getLastLocation picks the newer of the
 * GPS and network cached fixes, but only when the GPS preference is on. The nested timer task and
 * listeners share the outer locationManager, both listener fields, timer and listening, and each
 * unregisters listeners when it finishes a fetch. clear and stopFetching tear that shared state
 * down.
 */
package de.velnenia.scaffolding.app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import de.velnenia.scaffolding.app.prefs.PrefsKt;
import de.velnenia.scaffolding.app.utilities.Optional;

import java.util.Timer;
import java.util.TimerTask;

import logging.Log2;

public class LocationManager {
    /**
     * Fifteen seconds expressed in milliseconds: 15 * 1000 = 15000.
     */
    public static final long LOCATION_TIMEOUT = 15 * 1000;
    /**
     * Reset to false whenever a fetch completes or is stopped.
     */
    public boolean listening;
    public Timer timer;

    public final Context context;
    public android.location.LocationManager locationManager;
    public LocationListener locationListenerGps;
    public LocationListener locationListenerNetwork;

    public LocationManager(Context context) {
        this.context = context;
        this.locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The timer is nulled after cancelling so a second clear skips it; listener fields stay set,
     * so removeUpdates may run on them again.
     */
    public void clear() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(locationListenerGps != null) {
            locationManager.removeUpdates(locationListenerGps);
        }
        if(locationListenerNetwork != null) {
            locationManager.removeUpdates(locationListenerNetwork);
        }
    }

    /**
     * Empty when the provider has no cached fix, since getLastKnownLocation returns null then.
     */
    private Optional<Location> getProviderLocation(String provider) {
        return Optional.ofNullable(locationManager.getLastKnownLocation(provider));
    }

    /**
     * Returns empty when the GPS preference is off, when neither provider has a cached fix, or
     * when a missing permission raises SecurityException, which is logged rather than thrown.
     */
    public Optional<Location> getLastLocation() {
        Optional<Location> result = Optional.empty();

        if (PrefsKt.isGpsEnabledInPrefs(context)) {
            try {
                Optional<Location> gpsLocation = getProviderLocation(android.location.LocationManager.GPS_PROVIDER);
                Optional<Location> netLocation = getProviderLocation(android.location.LocationManager.NETWORK_PROVIDER);

                if (gpsLocation.isDefined() && netLocation.isDefined()) {
                    Location goodGpsLocation = gpsLocation.get();
                    Location goodNetLocation = netLocation.get();
                    // Ties go to the network fix: for example, both timestamps at 1000 gives the
                    // network location, while GPS at 2000 against network at 1000 gives GPS.
                    if (goodGpsLocation.getTime() > goodNetLocation.getTime()) {
                        result = Optional.of(goodGpsLocation);
                    } else {
                        result = Optional.of(goodNetLocation);
                    }
                } else if (gpsLocation.isDefined()) {
                    result = Optional.of(gpsLocation.get());
                } else if (netLocation.isDefined()) {
                    result = Optional.of(netLocation.get());
                }
            } catch (SecurityException ex) {
                Log2.logException(ex);
            }
        }
        return result;
    }

    /**
     * Either fine or coarse permission is enough to return true.
     */
    public boolean hasPermissionsEnabled() {
        int permissionState1 = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionState2 = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return permissionState1 == PackageManager.PERMISSION_GRANTED || permissionState2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike clear alone, this also resets the listening flag.
     */
    public void stopFetching() {
        clear();
        listening = false;
    }

    public boolean isGpsEnabled() {
        return this.locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkEnabled() {
        return this.locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Consumers get zero or more receivedLocation calls, and the timeout path calls done even when
     * no location was found.
     */
    public interface LocationReceiver {
        void receivedLocation(Location location);

        void done();
    }

    /**
     * Timeout fallback. It runs on the Timer thread, so it removes the live listeners and then
     * posts the receiver callbacks to the main looper.
     */
    public final class GetLastLocation extends TimerTask {

        private final LocationReceiver receiver;

        public GetLastLocation(LocationReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void run() {
            if(locationListenerGps != null) {
                locationManager.removeUpdates(locationListenerGps);
            }
            if(locationListenerNetwork != null) {
                locationManager.removeUpdates(locationListenerNetwork);
            }
            listening = false;

            // Read after the listeners are removed, so the timeout answer comes from the cached
            // fixes alone.
            final Optional<Location> lastLocation = getLastLocation();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (lastLocation.isDefined()) {
                        Location location = lastLocation.get();
                        receiver.receivedLocation(location);
                    }
                    receiver.done();
                }
            });
        }
    }

    /**
     * The first GPS fix ends the fetch. clear cancels the pending timeout task, so GetLastLocation
     * does not also report, and it unregisters both listeners before the receiver is told done.
     */
    public final class GpsLocationListener implements LocationListener {

        private final LocationReceiver receiver;

        public GpsLocationListener(LocationReceiver receiver) {
            this.receiver = receiver;
        }

        public void onLocationChanged(Location location) {
            clear();
            receiver.receivedLocation(location);
            receiver.done();
            listening = false;
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Reports a fix and unregisters only itself. It neither calls done nor cancels the timer, so
     * the fetch still ends through the GPS listener or the timeout.
     */
    public final class NetworkLocationListener implements LocationListener {

        private final LocationReceiver receiver;

        public NetworkLocationListener(LocationReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onLocationChanged(Location location) {
            receiver.receivedLocation(location);
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

}
