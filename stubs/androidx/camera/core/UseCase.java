// Stand-in for CameraX (androidx.camera), which no registry serves here: the camera is a device, and
// this one produces no frames unless a test hands one in.
package androidx.camera.core;

/** Something bound to a camera: a preview, an analysis or a capture. */
public abstract class UseCase {
    UseCase() {
    }
}
