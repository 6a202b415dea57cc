// Stand-in for Sceneform's com.google.ar.sceneform.Scene (Sceneform is not served by any
// registry): the root of the node graph with its camera; a frame update calls onUpdate on every
// node, parents before children.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public class Scene extends NodeParent {
    private final SceneView view;
    private final Camera camera = new Camera();

    public Scene(SceneView view) {
        this.view = view;
        camera.setParent(this);
    }

    public SceneView getView() {
        return view;
    }

    public Camera getCamera() {
        return camera;
    }

    /** Runs one frame: every node present when it starts gets onUpdate. */
    void dispatchUpdate(FrameTime frameTime) {
        List<Node> nodes = new ArrayList<>();
        collect(this, nodes);
        for (Node node : nodes) node.onUpdate(frameTime);
    }

    private static void collect(NodeParent parent, List<Node> into) {
        for (Node child : parent.getChildren()) {
            into.add(child);
            collect(child, into);
        }
    }
}
