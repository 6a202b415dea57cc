// Stand-in for the Android Beacon Library (org.altbeacon:android-beacon-library), which no registry
// serves here: Bluetooth beacons are devices, and this one finds none.
package org.altbeacon.beacon;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

/** Beacons to range, by up to three identifiers; a null identifier matches any. */
public class Region {
    private final String uniqueId;
    private final List<Identifier> identifiers;

    public Region(String uniqueId, @Nullable Identifier id1, @Nullable Identifier id2, @Nullable Identifier id3) {
        this.uniqueId = uniqueId;
        this.identifiers = Arrays.asList(id1, id2, id3);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Nullable
    public Identifier getIdentifier(int index) {
        return identifiers.get(index);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
