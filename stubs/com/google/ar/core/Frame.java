// Stand-in for ARCore's com.google.ar.core.Frame (ARCore needs a device and is not served by any
// registry): one camera frame with the hits a run hands over; every hit test returns them, nearest
// first, as ARCore orders them.
package com.google.ar.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Frame {
    private final Camera camera;
    private final List<HitResult> hits;

    public Frame(Camera camera, List<HitResult> hits) {
        this.camera = camera;
        this.hits = new ArrayList<>(hits);
    }

    public Camera getCamera() {
        return camera;
    }

    public List<HitResult> hitTest(float xPx, float yPx) {
        return Collections.unmodifiableList(hits);
    }
}
