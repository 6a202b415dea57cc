// Stand-in for ARCore's com.google.ar.core.Trackable (ARCore needs a device and is not served by
// any registry): something ARCore tracks in the world.
package com.google.ar.core;

public interface Trackable {
}
