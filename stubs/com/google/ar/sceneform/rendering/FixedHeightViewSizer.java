// Stand-in for Sceneform's com.google.ar.sceneform.rendering.FixedHeightViewSizer (Sceneform is
// not served by any registry): a view shown at a fixed height in metres.
package com.google.ar.sceneform.rendering;

public class FixedHeightViewSizer implements ViewSizer {
    private final float height;

    public FixedHeightViewSizer(float heightMeters) {
        height = heightMeters;
    }

    public float getHeight() {
        return height;
    }
}
