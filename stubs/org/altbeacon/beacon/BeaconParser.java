// Stand-in for the Android Beacon Library (org.altbeacon:android-beacon-library), which no registry
// serves here: Bluetooth beacons are devices, and this one finds none.
package org.altbeacon.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The layout of one beacon type's advertisement, as the scanner would read it. */
public class BeaconParser {
    @Nullable
    private String layout;

    @NonNull
    public BeaconParser setBeaconLayout(@NonNull String beaconLayout) {
        layout = beaconLayout;
        return this;
    }

    @Nullable
    public String getLayout() {
        return layout;
    }
}
