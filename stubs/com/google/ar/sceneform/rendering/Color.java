// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Color (Sceneform is not served by any
// registry): an RGBA colour from an ARGB int.
package com.google.ar.sceneform.rendering;

public class Color {
    public float r;
    public float g;
    public float b;
    public float a;

    public Color(int argb) {
        a = ((argb >> 24) & 0xFF) / 255f;
        r = ((argb >> 16) & 0xFF) / 255f;
        g = ((argb >> 8) & 0xFF) / 255f;
        b = (argb & 0xFF) / 255f;
    }
}
