// Stand-in for Sceneform's com.google.ar.sceneform.Camera (Sceneform is not served by any
// registry): the scene's camera node with a pinhole projection (60 degrees vertical field of view)
// over its view's size, for rays through screen points and screen points of world positions.
package com.google.ar.sceneform;

import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

public class Camera extends Node {
    private static final float TAN_HALF_FOV = (float) Math.tan(Math.toRadians(30));

    private float width() {
        Scene scene = getScene();
        return scene == null || scene.getView() == null ? 1f : Math.max(1, scene.getView().getWidth());
    }

    private float height() {
        Scene scene = getScene();
        return scene == null || scene.getView() == null ? 1f : Math.max(1, scene.getView().getHeight());
    }

    public Ray screenPointToRay(float x, float y) {
        float aspect = width() / height();
        float ndcX = 2f * x / width() - 1f;
        float ndcY = 1f - 2f * y / height();
        Vector3 local = new Vector3(ndcX * TAN_HALF_FOV * aspect, ndcY * TAN_HALF_FOV, -1f);
        return new Ray(getWorldPosition(), Quaternion.rotateVector(getWorldRotation(), local));
    }

    public Vector3 worldToScreenPoint(Vector3 point) {
        Vector3 local = Quaternion.rotateVector(getWorldRotation().inverted(), Vector3.subtract(point, getWorldPosition()));
        float depth = -local.z == 0f ? 1e-6f : -local.z;
        float ndcX = local.x / (depth * TAN_HALF_FOV * width() / height());
        float ndcY = local.y / (depth * TAN_HALF_FOV);
        return new Vector3((ndcX + 1f) / 2f * width(), (1f - ndcY) / 2f * height(), 0f);
    }
}
