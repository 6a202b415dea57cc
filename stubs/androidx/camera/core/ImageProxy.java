// Stand-in for CameraX (androidx.camera), which no registry serves here: the camera is a device, and
// this one produces no frames unless a test hands one in.
package androidx.camera.core;

import android.media.Image;

import androidx.annotation.Nullable;

/** One camera frame, given back with close() once it has been handled. */
public interface ImageProxy extends AutoCloseable {
    @Nullable
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
