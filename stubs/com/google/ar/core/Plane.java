// Stand-in for ARCore's com.google.ar.core.Plane (ARCore needs a device and is not served by any
// registry): a detected surface of a given orientation; a run creates the planes it hands over.
package com.google.ar.core;

public class Plane implements Trackable {
    public enum Type { HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL }

    private final Type type;

    public Plane(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
