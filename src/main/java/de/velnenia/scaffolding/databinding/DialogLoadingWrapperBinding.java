/*
 * Binds the dialog_loading_wrapper layout: a root RelativeLayout and a ProgressBar inside it.
 * inflate builds the tree and passes its root to bind. bind treats the root itself as
 * loadingContainer and looks up only loadingView by id, throwing a NullPointerException with that
 * id's name if it is missing.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogLoadingWrapperBinding {
    @NonNull
    private final RelativeLayout root;

    /**
     * Same object as root, because bind passes rootView for both.
     */
    @NonNull
    public final RelativeLayout loadingContainer;

    @NonNull
    public final ProgressBar loadingView;

    private DialogLoadingWrapperBinding(@NonNull RelativeLayout root,
            @NonNull RelativeLayout loadingContainer, @NonNull ProgressBar loadingView) {
        this.root = root;
        this.loadingContainer = loadingContainer;
        this.loadingView = loadingView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogLoadingWrapperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoadingWrapperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null if attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.dialog_loading_wrapper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoadingWrapperBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        missingId: {
            // Cast before the lookup, so a root that is not a RelativeLayout throws
            // ClassCastException before the missing-id check runs.
            RelativeLayout loadingContainer = (RelativeLayout) rootView;

            // The only lookup. If it returns null, control jumps to the error below with this id.
            id = R.id.loadingView;
            ProgressBar loadingView = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            return new DialogLoadingWrapperBinding((RelativeLayout) rootView, loadingContainer, loadingView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
