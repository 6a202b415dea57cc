// Stand-in for Sceneform's com.google.ar.sceneform.rendering.ViewRenderable (Sceneform is not
// served by any registry): an Android view shown in the scene; the builder inflates its layout.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.concurrent.CompletableFuture;

public class ViewRenderable extends Renderable {
    private final View view;
    private final ViewSizer sizer;

    ViewRenderable(View view, ViewSizer sizer) {
        this.view = view;
        this.sizer = sizer;
    }

    public View getView() {
        return view;
    }

    public ViewSizer getSizer() {
        return sizer;
    }

    @Override
    public ViewRenderable makeCopy() {
        ViewRenderable copy = new ViewRenderable(view, sizer);
        copySettingsTo(copy);
        return copy;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private int layout;
        private ViewSizer sizer;

        public Builder setView(Context context, int resourceId) {
            this.context = context;
            this.layout = resourceId;
            return this;
        }

        public Builder setSizer(ViewSizer sizer) {
            this.sizer = sizer;
            return this;
        }

        /**
         * Inflates the layout on the calling thread and returns a future already completed, unlike
         * Sceneform, whose build finishes later, once the renderable has loaded.
         */
        public CompletableFuture<ViewRenderable> build() {
            View view = LayoutInflater.from(context).inflate(layout, null);
            return CompletableFuture.completedFuture(new ViewRenderable(view, sizer));
        }
    }
}
