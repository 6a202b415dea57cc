// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Material (Sceneform is not served by
// any registry): the colour a shape is drawn with, and whether it is see-through.
package com.google.ar.sceneform.rendering;

public class Material {
    private final Color color;
    private final boolean transparent;

    Material(Color color, boolean transparent) {
        this.color = color;
        this.transparent = transparent;
    }

    public Color getColor() {
        return color;
    }

    public boolean isTransparent() {
        return transparent;
    }
}
