// Stand-in for CameraX (androidx.camera), which no registry serves here: the camera is a device, and
// this one produces no frames unless a test hands one in.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> setZoomRatio(float ratio);
}
