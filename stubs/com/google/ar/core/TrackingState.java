// Stand-in for ARCore's com.google.ar.core.TrackingState (ARCore needs a device and is not served
// by any registry).
package com.google.ar.core;

public enum TrackingState { TRACKING, PAUSED, STOPPED }
