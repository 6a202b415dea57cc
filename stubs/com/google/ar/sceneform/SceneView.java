// Stand-in for Sceneform's com.google.ar.sceneform.SceneView (Sceneform is not served by any
// registry): the surface that shows a scene. Nothing is rendered.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SceneView extends SurfaceView {
    private final Scene scene = new Scene(this);

    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() {
        return scene;
    }
}
