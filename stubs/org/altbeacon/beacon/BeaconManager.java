// Stand-in for the Android Beacon Library (org.altbeacon:android-beacon-library), which no registry
// serves here: Bluetooth beacons are devices, and this one finds none.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeaconManager {
    private static BeaconManager instance;
    /**
     * This stub only stores the flag; in the library, setDebug turns on its verbose logging.
     */
    private static boolean debug;

    private final List<BeaconParser> beaconParsers = new CopyOnWriteArrayList<>();
    private final List<RangeNotifier> rangeNotifiers = new CopyOnWriteArrayList<>();
    private final List<BeaconConsumer> consumers = new CopyOnWriteArrayList<>();
    private final List<Region> rangedRegions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This stub stores the period but never reads it, since no scan runs; in the library it sets
     * how long each foreground scan cycle lasts, in milliseconds.
     */
    private long foregroundScanPeriod = 1100;

    protected BeaconManager() {
    }

    @NonNull
    public static synchronized BeaconManager getInstanceForApplication(@NonNull Context context) {
        if (instance == null) instance = new BeaconManager();
        return instance;
    }

    public static void setDebug(boolean debug) {
        BeaconManager.debug = debug;
    }

    public void setForegroundScanPeriod(long period) {
        foregroundScanPeriod = period;
    }

    @NonNull
    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    /** Connects the consumer to the (silent) scanning service; it is told once connected. */
    public void bind(@NonNull BeaconConsumer consumer) {
        if (consumers.contains(consumer)) return;
        consumers.add(consumer);
        mainHandler.post(() -> {
            if (consumers.contains(consumer)) consumer.onBeaconServiceConnect();
        });
    }

    public void unbind(@NonNull BeaconConsumer consumer) {
        consumers.remove(consumer);
        if (consumers.isEmpty()) rangedRegions.clear();
    }

    public void addRangeNotifier(@NonNull RangeNotifier notifier) {
        if (!rangeNotifiers.contains(notifier)) rangeNotifiers.add(notifier);
    }

    public void removeRangeNotifier(@NonNull RangeNotifier notifier) {
        rangeNotifiers.remove(notifier);
    }

    /** Ranging needs a bound consumer; no beacon is ever reported. */
    public void startRangingBeaconsInRegion(@NonNull Region region) {
        if (consumers.isEmpty()) {
            throw new IllegalStateException("The BeaconManager is not bound to the service. Call beaconManager.bind(BeaconConsumer consumer) and wait for a callback to onBeaconServiceConnect()");
        }
        if (!rangedRegions.contains(region)) rangedRegions.add(region);
    }
}
