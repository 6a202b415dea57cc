// Stand-in for Sceneform's com.google.ar.sceneform.rendering.ViewSizer (Sceneform is not served by
// any registry): how large a view is shown in the scene.
package com.google.ar.sceneform.rendering;

public interface ViewSizer {
}
