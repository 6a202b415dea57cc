/*
 * Binds the image_view layout, whose root view is itself the image view, so the binding exposes no
 * child fields and getRoot returns that image view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.res.AppLayouts;

public final class ImageViewBinding {
    private final ImageView rootView;

    private ImageViewBinding(ImageView rootView) {
        this.rootView = rootView;
    }

    public ImageView getRoot() {
        return rootView;
    }

    public static ImageViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ImageViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        View root = inflater.inflate(AppLayouts.image_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageViewBinding bind(View rootView) {
        // An explicit null check gives a clear message; a non-null root that is not an ImageView
        // still fails at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ImageViewBinding((ImageView) rootView);
    }
}
