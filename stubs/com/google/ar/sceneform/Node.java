// Stand-in for Sceneform's com.google.ar.sceneform.Node (Sceneform is not served by any registry):
// a node of the scene graph with local and world transforms (real maths), enabled state, a
// renderable and the update and touch hooks the AR measuring code uses. Nothing is drawn.
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

public class Node extends NodeParent {

    /** Called when the node is tapped. */
    public interface OnTapListener {
        void onTap(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    private NodeParent parent;
    private Vector3 localPosition = new Vector3();
    private Quaternion localRotation = new Quaternion();
    private Vector3 localScale = Vector3.one();
    private boolean enabled = true;
    private Renderable renderable;
    private OnTapListener onTapListener;

    /** Keeps the local transform; the world transform follows the new parent. */
    public void setParent(NodeParent parent) {
        if (this.parent != null) this.parent.detach(this);
        this.parent = parent;
        if (parent != null) parent.attach(this);
    }

    public NodeParent getParent() {
        return parent;
    }

    public Scene getScene() {
        if (parent instanceof Scene) return (Scene) parent;
        if (parent instanceof Node) return ((Node) parent).getScene();
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Enabled and, like all its ancestors, part of a scene. */
    public boolean isActive() {
        if (!enabled || getScene() == null) return false;
        return !(parent instanceof Node) || ((Node) parent).isActive();
    }

    public Renderable getRenderable() {
        return renderable;
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    public OnTapListener getOnTapListener() {
        return onTapListener;
    }

    public void onUpdate(FrameTime frameTime) {
    }

    /**
     * Always returns false and never calls the tap listener here. Sceneform's default handler
     * detects a tap from the touch events and calls the node's OnTapListener.
     */
    public boolean onTouchEvent(HitTestResult hitTestResult, MotionEvent motionEvent) {
        return false;
    }

    // ---- transforms -------------------------------------------------------------------------

    public Vector3 getLocalPosition() {
        return new Vector3(localPosition);
    }

    public void setLocalPosition(Vector3 position) {
        localPosition = new Vector3(position);
    }

    public Quaternion getLocalRotation() {
        return new Quaternion(localRotation);
    }

    public void setLocalRotation(Quaternion rotation) {
        localRotation = rotation.normalized();
    }

    public Vector3 getLocalScale() {
        return new Vector3(localScale);
    }

    public void setLocalScale(Vector3 scale) {
        localScale = new Vector3(scale);
    }

    private Node parentNode() {
        return parent instanceof Node ? (Node) parent : null;
    }

    public Vector3 getWorldPosition() {
        Node p = parentNode();
        return p == null ? getLocalPosition() : p.localToWorldPoint(localPosition);
    }

    public void setWorldPosition(Vector3 position) {
        Node p = parentNode();
        setLocalPosition(p == null ? position : p.worldToLocalPoint(position));
    }

    public Quaternion getWorldRotation() {
        Node p = parentNode();
        return p == null ? getLocalRotation() : Quaternion.multiply(p.getWorldRotation(), localRotation).normalized();
    }

    public void setWorldRotation(Quaternion rotation) {
        Node p = parentNode();
        setLocalRotation(p == null ? rotation : Quaternion.multiply(p.getWorldRotation().inverted(), rotation));
    }

    public Vector3 getWorldScale() {
        Node p = parentNode();
        if (p == null) return getLocalScale();
        Vector3 s = p.getWorldScale();
        return new Vector3(s.x * localScale.x, s.y * localScale.y, s.z * localScale.z);
    }

    public Vector3 localToWorldPoint(Vector3 point) {
        Vector3 s = getWorldScale();
        Vector3 scaled = new Vector3(point.x * s.x, point.y * s.y, point.z * s.z);
        return Vector3.add(getWorldPosition(), Quaternion.rotateVector(getWorldRotation(), scaled));
    }

    public Vector3 worldToLocalPoint(Vector3 point) {
        Vector3 s = getWorldScale();
        Vector3 v = Quaternion.rotateVector(getWorldRotation().inverted(), Vector3.subtract(point, getWorldPosition()));
        return new Vector3(divide(v.x, s.x), divide(v.y, s.y), divide(v.z, s.z));
    }

    private static float divide(float a, float b) {
        return b == 0f ? 0f : a / b;
    }

    public Vector3 getForward() {
        return Quaternion.rotateVector(getWorldRotation(), Vector3.forward());
    }

    public Vector3 getBack() {
        return Quaternion.rotateVector(getWorldRotation(), Vector3.back());
    }

    public Vector3 getRight() {
        return Quaternion.rotateVector(getWorldRotation(), Vector3.right());
    }

    public Vector3 getUp() {
        return Quaternion.rotateVector(getWorldRotation(), Vector3.up());
    }

    /** Turns the node so that its forward axis points along [lookDirection]. */
    public void setLookDirection(Vector3 lookDirection, Vector3 upDirection) {
        setWorldRotation(Quaternion.lookRotation(lookDirection, upDirection));
    }
}
