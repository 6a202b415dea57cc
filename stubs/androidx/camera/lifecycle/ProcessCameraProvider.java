// Stand-in for CameraX (androidx.camera), which no registry serves here: the camera is a device, and
// this one produces no frames unless a test hands one in.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    /**
     * The zoom range is fixed at 1 to 4 in this stub. In CameraX it comes from the bound camera's
     * own characteristics.
     */
    private static final float MAX_ZOOM_RATIO = 4f;

    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    @NonNull
    public static ListenableFuture<ProcessCameraProvider> getInstance(@NonNull Context context) {
        // The context is ignored here and the future is already complete. CameraX uses the context
        // to initialize itself before it completes the future.
        return Futures.immediateFuture(INSTANCE);
    }

    /** Binds the use cases until the owner is destroyed and returns the camera they share. */
    @NonNull
    public Camera bindToLifecycle(@NonNull LifecycleOwner owner, @NonNull CameraSelector selector, UseCase... useCases) {
        // The selector argument is ignored here, so every bind gets the same kind of camera. In
        // CameraX the selector picks which camera, such as front or back, the use cases are bound
        // to.
        List<UseCase> added = new ArrayList<>();
        for (UseCase useCase : useCases) {
            if (useCase != null && !bound.contains(useCase)) added.add(useCase);
        }
        bound.addAll(added);
        setCaptureBound(added, true);
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            unbind(added.toArray(new UseCase[0]));
        } else {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) unbind(added.toArray(new UseCase[0]));
            });
        }
        return new DeviceCamera();
    }

    public boolean isBound(@NonNull UseCase useCase) {
        return bound.contains(useCase);
    }

    public void unbind(UseCase... useCases) {
        List<UseCase> removed = Arrays.asList(useCases);
        bound.removeAll(removed);
        setCaptureBound(removed, false);
    }

    public void unbindAll() {
        setCaptureBound(bound, false);
        bound.clear();
    }

    /** Hands a frame, as the camera would, to every bound image analysis. */
    @VisibleForTesting
    public void deliverFrame(@NonNull ImageProxy frame) {
        for (UseCase useCase : new ArrayList<>(bound)) {
            if (useCase instanceof ImageAnalysis) ((ImageAnalysis) useCase).analyze(frame);
        }
    }

    private static void setCaptureBound(List<UseCase> useCases, boolean isBound) {
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageCapture) ((ImageCapture) useCase).setBound(isBound);
        }
    }

    /** A camera whose zoom can be set between 1 and {@link #MAX_ZOOM_RATIO}. */
    private static final class DeviceCamera implements Camera, CameraControl, CameraInfo {
        private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(zoom(1f));

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoomState;
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            if (ratio < 1f || ratio > MAX_ZOOM_RATIO) {
                return Futures.immediateFailedFuture(new IllegalArgumentException("Requested zoomRatio " + ratio + " is not within valid range [1, " + MAX_ZOOM_RATIO + "]"));
            }
            zoomState.postValue(zoom(ratio));
            return Futures.immediateFuture(null);
        }

        private static ZoomState zoom(float ratio) {
            return new ZoomState() {
                @Override
                public float getZoomRatio() {
                    return ratio;
                }

                @Override
                public float getMaxZoomRatio() {
                    return MAX_ZOOM_RATIO;
                }

                @Override
                public float getMinZoomRatio() {
                    return 1f;
                }
            };
        }
    }
}
