// Stand-in for the Android Beacon Library (org.altbeacon:android-beacon-library), which no registry
// serves here: Bluetooth beacons are devices, and this one finds none.
package org.altbeacon.beacon;

import androidx.annotation.NonNull;

public class Identifier {
    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    @NonNull
    public static Identifier parse(@NonNull String value) {
        return new Identifier(value.toLowerCase());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && ((Identifier) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }
}
