// Stand-in for the Android Beacon Library (org.altbeacon:android-beacon-library), which no registry
// serves here: Bluetooth beacons are devices, and this one finds none.
package org.altbeacon.beacon;

import androidx.annotation.Nullable;

/** One beacon sighting, as the scanner reports it. */
public class Beacon {
    protected String mBluetoothAddress;
    @Nullable
    protected String mBluetoothName;
    protected int mBeaconTypeCode;
    protected double mDistance;
    protected int mRssi;

    protected Beacon() {
    }

    public String getBluetoothAddress() {
        return mBluetoothAddress;
    }

    @Nullable
    public String getBluetoothName() {
        return mBluetoothName;
    }

    public int getBeaconTypeCode() {
        return mBeaconTypeCode;
    }

    /** Signal strength of the last sighting, in dBm. */
    public int getRssi() {
        return mRssi;
    }

    /** Estimated distance in metres. */
    public double getDistance() {
        return mDistance;
    }
}
