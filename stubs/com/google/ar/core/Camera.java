// Stand-in for ARCore's com.google.ar.core.Camera (ARCore needs a device and is not served by any
// registry): the device camera's pose and tracking state in one frame.
package com.google.ar.core;

public class Camera {
    private final Pose pose;
    private final TrackingState trackingState;
    private final TrackingFailureReason trackingFailureReason;

    public Camera(Pose pose, TrackingState trackingState, TrackingFailureReason trackingFailureReason) {
        this.pose = pose;
        this.trackingState = trackingState;
        this.trackingFailureReason = trackingFailureReason;
    }

    public Pose getPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }

    public TrackingFailureReason getTrackingFailureReason() {
        return trackingFailureReason;
    }
}
