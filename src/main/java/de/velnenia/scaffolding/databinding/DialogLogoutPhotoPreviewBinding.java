/*
 * Binds the dialog_logout_photo_preview layout: a root RelativeLayout with a description TextView
 * and a RecyclerView for photos. inflate creates the tree and delegates to bind. bind finds both
 * children by id and throws a NullPointerException naming the first missing one, so the returned
 * binding holds only non-null views.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogLogoutPhotoPreviewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView desc;

    @NonNull
    public final RecyclerView photoList;

    private DialogLogoutPhotoPreviewBinding(@NonNull RelativeLayout root, @NonNull TextView desc,
            @NonNull RecyclerView photoList) {
        this.root = root;
        this.desc = desc;
        this.photoList = photoList;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogLogoutPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLogoutPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null; parent only provides layout params
        // here, and addView does the attaching.
        View root = inflater.inflate(R.layout.dialog_logout_photo_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLogoutPhotoPreviewBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // desc is checked before photoList, so if both are missing the message names desc.
        missingId: {
            id = R.id.desc;
            TextView desc = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.photoList;
            RecyclerView photoList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (photoList == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a RelativeLayout.
            return new DialogLogoutPhotoPreviewBinding((RelativeLayout) rootView, desc, photoList);
        }
        // Builds the error from the resource name of the id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
