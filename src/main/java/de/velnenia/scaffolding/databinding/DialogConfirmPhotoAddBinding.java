/*
 * Binds the photo-add confirmation dialog layout, a LinearLayout holding a photo list and an
 * upload-on-mobile switch, to typed fields. inflate creates the views and passes the root to bind,
 * which checks for both children in order and throws naming the first one that is missing.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogConfirmPhotoAddBinding {
    private final LinearLayout root;

    public final LinearLayout layout;

    public final RecyclerView photoList;

    public final SwitchCompat uploadOnMobile;

    private DialogConfirmPhotoAddBinding(final LinearLayout root, final LinearLayout layout,
            final RecyclerView photoList, final SwitchCompat uploadOnMobile) {
        this.root = root;
        this.layout = layout;
        this.photoList = photoList;
        this.uploadOnMobile = uploadOnMobile;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static DialogConfirmPhotoAddBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogConfirmPhotoAddBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // Inflation never attaches by itself; addView below does it when asked, and that requires
        // a non-null parent.
        final View root = inflater.inflate(R.layout.dialog_confirm_photo_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root is cast to LinearLayout before any child lookup. A root of another type therefore
     * fails with ClassCastException before a missing child could be reported.
     */
    public static DialogConfirmPhotoAddBinding bind(final View rootView) {
        // The root view itself is also exposed as the layout field.
        final LinearLayout layout = (LinearLayout) rootView;

        int id;
        missingId: {
            id = R.id.photoList;
            final RecyclerView photoList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (photoList == null) {
                break missingId;
            }

            // Reached only after photoList was found, so when both views are absent the error
            // names photoList.
            id = R.id.uploadOnMobile;
            final SwitchCompat uploadOnMobile = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (uploadOnMobile == null) {
                break missingId;
            }

            return new DialogConfirmPhotoAddBinding(layout, layout, photoList, uploadOnMobile);
        }
        // getResourceName converts the id left over from the failed lookup into its full resource
        // name for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
