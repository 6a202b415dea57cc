// Stand-in for Google Maps (com.google.android.gms:play-services-maps), a Google service no registry
// serves: keeps what the code sets on the map and draws nothing.
package com.google.android.gms.maps.model;

import androidx.annotation.Nullable;

public final class Marker {
    private final MarkerOptions options;
    @Nullable
    private Object tag;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    @Nullable
    public LatLng getPosition() {
        return options.getPosition();
    }

    @Nullable
    public Object getTag() {
        return tag;
    }

    public void setTag(@Nullable Object tag) {
        this.tag = tag;
    }
}
