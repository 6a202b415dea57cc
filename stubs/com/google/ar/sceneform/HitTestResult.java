// Stand-in for Sceneform's com.google.ar.sceneform.HitTestResult (Sceneform is not served by any
// registry): the node a touch hit, if any.
package com.google.ar.sceneform;

public class HitTestResult {
    private Node node;

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }
}
