/*
 * Binds the recycler_button layout: a recycler view, a view with the empty_view id and an action
 * button under a constraint layout. inflate builds the tree and calls bind, which looks up the
 * three in that order and throws on the first missing id with its resource name. Otherwise it
 * returns an object that exposes the views and the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.res.AppIds;
import app.res.AppLayouts;
import androidx.viewbinding.ViewBindings;

public final class RecyclerButtonBinding {
    private final ConstraintLayout rootView;

    public final MaterialButton actionButton;

    /**
     * Held as a plain View, so the lookup accepts any view type under that id.
     */
    public final View emptyView;

    public final RecyclerView recyclerView;

    private RecyclerButtonBinding(ConstraintLayout rootView,
            RecyclerView recyclerView, View emptyView,
            MaterialButton actionButton) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.actionButton = actionButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RecyclerButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerButtonBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false returns the layout's own root. It is
        // attached below only on request, which then requires a non-null parent.
        View root = inflater.inflate(AppLayouts.recycler_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerButtonBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        missingId: {
            id = AppIds.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = AppIds.empty_view;
            View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            // The button uses list_action_button, its own id, separate from the action_button used
            // in MainBinding.
            id = AppIds.list_action_button;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            return new RecyclerButtonBinding((ConstraintLayout) rootView, recyclerView, emptyView,
                    actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
