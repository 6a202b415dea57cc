// Stand-in for Google Maps (com.google.android.gms:play-services-maps), a Google service no registry
// serves: keeps what the code sets on the map and draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final CircleOptions options;
    private final List<Circle> shownOn;

    /** A circle shown in the given list until it is removed. */
    public Circle(CircleOptions options, List<Circle> shownOn) {
        this.options = options;
        this.shownOn = shownOn;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public void remove() {
        shownOn.remove(this);
    }
}
