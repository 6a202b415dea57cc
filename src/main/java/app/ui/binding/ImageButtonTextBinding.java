/*
 * Binds the image_button_text layout: an image button with a title and a subtitle text under a
 * constraint layout. inflate builds the tree and delegates to bind, which checks the three views
 * in a fixed order: button, title, subtitle. On the first absent view it throws naming that id, so
 * a layout lacking both texts reports only the title.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.AppIds;
import app.res.AppLayouts;
import androidx.viewbinding.ViewBindings;

public final class ImageButtonTextBinding {
    private final ConstraintLayout rootView;

    public final AppCompatImageButton imageButton;

    public final TextView subtitleText;

    public final TextView titleText;

    private ImageButtonTextBinding(ConstraintLayout rootView,
            AppCompatImageButton imageButton, TextView titleText,
            TextView subtitleText) {
        this.rootView = rootView;
        this.imageButton = imageButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ImageButtonTextBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters. With attachToParent true the root is
        // added with addView, which needs a non-null parent.
        View root = inflater.inflate(AppLayouts.image_button_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageButtonTextBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        missingId: {
            id = AppIds.image_button;
            AppCompatImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }

            id = AppIds.item_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = AppIds.item_subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new ImageButtonTextBinding((ConstraintLayout) rootView, imageButton,
                    titleText, subtitleText);
        }
        // id still holds the last id assigned before the break, for example item_subtitle_text
        // when only the subtitle is missing. getResourceName turns it into the readable name
        // placed in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
