// Stand-in for Sceneform's com.google.ar.sceneform.rendering.ShapeFactory (Sceneform is not served
// by any registry): cubes and spheres of a size and material.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public final class ShapeFactory {
    private ShapeFactory() {
    }

    public static ModelRenderable makeCube(Vector3 size, Vector3 center, Material material) {
        return new ModelRenderable(material, size, null);
    }

    public static ModelRenderable makeSphere(float radius, Vector3 center, Material material) {
        return new ModelRenderable(material, new Vector3(radius * 2, radius * 2, radius * 2), null);
    }
}
