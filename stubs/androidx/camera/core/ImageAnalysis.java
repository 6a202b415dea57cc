// Stand-in for CameraX (androidx.camera), which no registry serves here: the camera is a device, and
// this one produces no frames unless a test hands one in.
package androidx.camera.core;

import android.util.Size;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    @Nullable
    private Executor executor;
    @Nullable
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        executor = null;
        analyzer = null;
    }

    /** Hands a frame to the analyzer on its executor; without an analyzer the frame is closed. */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void analyze(ImageProxy frame) {
        Executor currentExecutor = executor;
        Analyzer currentAnalyzer = analyzer;
        if (currentExecutor == null || currentAnalyzer == null) {
            frame.close();
            return;
        }
        currentExecutor.execute(() -> currentAnalyzer.analyze(frame));
    }

    public interface Analyzer {
        void analyze(ImageProxy image);

        /** The frame size the analyzer asks for, or null for the camera's default. */
        @Nullable
        default Size getDefaultTargetResolution() {
            return null;
        }
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
