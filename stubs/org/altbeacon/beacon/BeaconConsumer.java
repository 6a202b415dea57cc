// Stand-in for the Android Beacon Library (org.altbeacon:android-beacon-library), which no registry
// serves here: Bluetooth beacons are devices, and this one finds none.
package org.altbeacon.beacon;

public interface BeaconConsumer {
    void onBeaconServiceConnect();
}
