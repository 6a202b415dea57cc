// Stand-in for Sceneform's com.google.ar.sceneform.collision.CollisionShape (Sceneform is not
// served by any registry): the type a renderable's collision shape has; nothing collides here.
package com.google.ar.sceneform.collision;

public abstract class CollisionShape {
}
