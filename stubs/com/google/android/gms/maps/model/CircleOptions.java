// Stand-in for Google Maps (com.google.android.gms:play-services-maps), a Google service no registry
// serves: keeps what the code sets on the map and draws nothing.
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CircleOptions {
    @Nullable
    private LatLng center;

    @NonNull
    public CircleOptions center(@Nullable LatLng center) {
        this.center = center;
        return this;
    }

    @NonNull
    public CircleOptions radius(double radius) {
        return this;
    }

    @NonNull
    public CircleOptions fillColor(int color) {
        return this;
    }

    @NonNull
    public CircleOptions strokeColor(int color) {
        return this;
    }

    @NonNull
    public CircleOptions strokeWidth(float width) {
        return this;
    }

    @NonNull
    public CircleOptions zIndex(float zIndex) {
        return this;
    }

    @Nullable
    public LatLng getCenter() {
        return center;
    }
}
