/*
 * Binds a dialog layout to typed fields under a RelativeLayout: a filter text field, its
 * TextInputLayout, a nothing-found text view and a RecyclerView. inflate builds the tree and hands
 * its root to bind. bind looks up the four children by id in a fixed order and either returns a
 * binding with all of them or throws naming the first missing id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogFilterRecyclerviewBinding {
    private final RelativeLayout root;

    /**
     * The edit text and its layout are separate views found by separate ids, editText_filter and
     * editText_filterLayout.
     */
    public final MaterialEditText editTextFilter;

    public final TextInputLayout editTextFilterLayout;

    public final TextView nothingFound;

    public final RecyclerView recyclerView;

    private DialogFilterRecyclerviewBinding(final RelativeLayout root,
            final MaterialEditText editTextFilter, final TextInputLayout editTextFilterLayout,
            final TextView nothingFound, final RecyclerView recyclerView) {
        this.root = root;
        this.editTextFilter = editTextFilter;
        this.editTextFilterLayout = editTextFilterLayout;
        this.nothingFound = nothingFound;
        this.recyclerView = recyclerView;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Detached variant: no parent and no attaching, so the caller still has to place the returned
     * root.
     */
    public static DialogFilterRecyclerviewBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogFilterRecyclerviewBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed only for layout parameters; a null parent combined with
        // attachToParent true fails at addView below.
        final View root = inflater.inflate(R.layout.dialog_filter_recyclerview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogFilterRecyclerviewBinding bind(final View rootView) {
        // Leaving the block reports the id of the view that was not found.
        int id;
        missingId: {
            id = R.id.editText_filter;
            final MaterialEditText editTextFilter = (MaterialEditText) ViewBindings.findChildViewById(rootView, id);
            if (editTextFilter == null) {
                break missingId;
            }

            id = R.id.editText_filterLayout;
            final TextInputLayout editTextFilterLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (editTextFilterLayout == null) {
                break missingId;
            }

            id = R.id.nothingFound;
            final TextView nothingFound = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nothingFound == null) {
                break missingId;
            }

            // Checked last, so a missing RecyclerView is reported only when the three views before
            // it were all found.
            id = R.id.recyclerView;
            final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new DialogFilterRecyclerviewBinding((RelativeLayout) rootView, editTextFilter,
                    editTextFilterLayout, nothingFound, recyclerView);
        }
        // The id of the lookup that failed becomes a full resource name in the exception message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
