// Stand-in for Sceneform's com.google.ar.sceneform.ArSceneView (Sceneform is not served by any
// registry, and ARCore needs a device): the AR view. Camera frames are handed to it from outside
// through onFrame(Frame), which takes the place of ARCore's session loop: the frame becomes the
// current one, the scene camera takes the frame's camera pose and every node gets its update.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;

import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

public class ArSceneView extends SceneView {
    private Frame arFrame;
    private long lastFrameNanos;

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Frame getArFrame() {
        return arFrame;
    }

    public void onFrame(Frame frame) {
        arFrame = frame;
        Pose pose = frame.getCamera().getPose();
        Camera camera = getScene().getCamera();
        camera.setWorldPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
        camera.setWorldRotation(new Quaternion(pose.qx(), pose.qy(), pose.qz(), pose.qw()));
        long now = System.nanoTime();
        float delta = lastFrameNanos == 0 ? 0f : (now - lastFrameNanos) / 1e9f;
        lastFrameNanos = now;
        getScene().dispatchUpdate(new FrameTime(delta));
    }
}
