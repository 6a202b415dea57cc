// Stand-in for ARCore's com.google.ar.core.Point (ARCore needs a device and is not served by any
// registry): a tracked feature point; a run creates the points it hands over.
package com.google.ar.core;

public class Point implements Trackable {
    public enum OrientationMode { INITIALIZED_TO_IDENTITY, ESTIMATED_SURFACE_NORMAL }

    private final OrientationMode orientationMode;

    public Point(OrientationMode orientationMode) {
        this.orientationMode = orientationMode;
    }

    public OrientationMode getOrientationMode() {
        return orientationMode;
    }
}
