// Stand-in for Sceneform's com.google.ar.sceneform.rendering.ModelRenderable (Sceneform is not
// served by any registry): a 3D model, either a shape from ShapeFactory or a model file named by
// its builder. Model files are not read; the built model keeps its source.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import com.google.ar.sceneform.math.Vector3;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
    private final Material material;
    private final Vector3 size;
    private final Uri source;

    ModelRenderable(Material material, Vector3 size, Uri source) {
        this.material = material;
        this.size = size;
        this.source = source;
    }

    public Material getMaterial() {
        return material;
    }

    public Vector3 getSize() {
        return new Vector3(size);
    }

    public Uri getSource() {
        return source;
    }

    @Override
    public ModelRenderable makeCopy() {
        ModelRenderable copy = new ModelRenderable(material, size, source);
        copySettingsTo(copy);
        return copy;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Uri source;

        public Builder setSource(Context context, Uri source) {
            this.source = source;
            return this;
        }

        public Builder setIsFilamentGltf(boolean isFilamentGltf) {
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            if (source == null) {
                CompletableFuture<ModelRenderable> failed = new CompletableFuture<>();
                failed.completeExceptionally(new IllegalStateException("ModelRenderable without a source"));
                return failed;
            }
            return CompletableFuture.completedFuture(new ModelRenderable(null, Vector3.zero(), source));
        }
    }
}
