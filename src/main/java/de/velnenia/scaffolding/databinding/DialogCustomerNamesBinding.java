/*
 * Binds the customer-names dialog layout to typed fields under a RelativeLayout: an edit text, a
 * search button, a progress bar, a RecyclerView of places and an error text view. inflate creates
 * the view tree and passes it to bind, which looks up the five children by id in a fixed order. If
 * all are present it returns a binding holding them; otherwise it throws, naming the first absent
 * id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogCustomerNamesBinding {
    /**
     * Returned by getRoot; it is the same view passed to bind, cast to RelativeLayout.
     */
    private final RelativeLayout root;

    public final MaterialEditText editText;

    public final Button googleSearchButton;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerViewPlaces;

    public final TextView textViewError;

    private DialogCustomerNamesBinding(final RelativeLayout root, final MaterialEditText editText,
            final Button googleSearchButton, final ProgressBar progressBar,
            final RecyclerView recyclerViewPlaces, final TextView textViewError) {
        this.root = root;
        this.editText = editText;
        this.googleSearchButton = googleSearchButton;
        this.progressBar = progressBar;
        this.recyclerViewPlaces = recyclerViewPlaces;
        this.textViewError = textViewError;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Produces a detached root with no parent for layout parameters; the caller places getRoot()
     * itself.
     */
    public static DialogCustomerNamesBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogCustomerNamesBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // Inflating with attach false and calling addView separately keeps one path into bind.
        // attachToParent true with a null parent fails at addView.
        final View root = inflater.inflate(R.layout.dialog_customer_names, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogCustomerNamesBinding bind(final View rootView) {
        // Leaving the block reports the id of the view that was not found.
        int id;
        missingId: {
            // The id is assigned before each search so the error can name the failing view. If
            // progressBar alone is missing, id still holds R.id.progressBar at the break.
            id = R.id.editText;
            final MaterialEditText editText = (MaterialEditText) ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.googleSearchButton;
            final Button googleSearchButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (googleSearchButton == null) {
                break missingId;
            }

            id = R.id.progressBar;
            final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.recyclerView_places;
            final RecyclerView recyclerViewPlaces = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewPlaces == null) {
                break missingId;
            }

            id = R.id.textView_error;
            final TextView textViewError = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textViewError == null) {
                break missingId;
            }

            // Casting the root fails with ClassCastException if the layout's top view is not a
            // RelativeLayout.
            return new DialogCustomerNamesBinding((RelativeLayout) rootView, editText, googleSearchButton,
                    progressBar, recyclerViewPlaces, textViewError);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
