// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Renderable (Sceneform is not served
// by any registry): what a node shows, with its shadow and collision settings. Nothing is drawn.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.CollisionShape;

public abstract class Renderable {
    private boolean shadowCaster = true;
    private boolean shadowReceiver = true;
    private CollisionShape collisionShape;

    public void setShadowCaster(boolean castsShadows) {
        shadowCaster = castsShadows;
    }

    public boolean isShadowCaster() {
        return shadowCaster;
    }

    public void setShadowReceiver(boolean receivesShadows) {
        shadowReceiver = receivesShadows;
    }

    public boolean isShadowReceiver() {
        return shadowReceiver;
    }

    public void setCollisionShape(CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    public CollisionShape getCollisionShape() {
        return collisionShape;
    }

    public abstract Renderable makeCopy();

    void copySettingsTo(Renderable copy) {
        copy.shadowCaster = shadowCaster;
        copy.shadowReceiver = shadowReceiver;
        copy.collisionShape = collisionShape;
    }
}
