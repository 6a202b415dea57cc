/*
 * Binds the text_input_recycler layout, a text input layout and a recycler view in a constraint
 * layout. inflate builds the tree and passes its root to bind, which looks up list_input and then
 * list_recycler_view. It throws on the first missing one with its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import app.res.AppIds;
import app.res.AppLayouts;
import androidx.viewbinding.ViewBindings;

public final class TextInputRecyclerBinding {
    private final ConstraintLayout rootView;

    public final TextInputLayout inputLayout;

    public final RecyclerView recyclerView;

    private TextInputRecyclerBinding(ConstraintLayout rootView,
            TextInputLayout inputLayout, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.inputLayout = inputLayout;
        this.recyclerView = recyclerView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TextInputRecyclerBinding inflate(LayoutInflater inflater) {
        // Overload without a parent; the root stays detached and receives no layout parameters
        // from a container.
        return inflate(inflater, null, false);
    }

    public static TextInputRecyclerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns this layout's own root for bind. When asked,
        // the root is added to parent afterwards.
        View root = inflater.inflate(AppLayouts.text_input_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextInputRecyclerBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        missingId: {
            id = AppIds.list_input;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            // The recycler uses list_recycler_view, not the recycler_view id of
            // RecyclerButtonBinding.
            id = AppIds.list_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Cast to ConstraintLayout only after both views are found.
            return new TextInputRecyclerBinding((ConstraintLayout) rootView, inputLayout,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
