/*
 * Binds the pick-old dialog layout, an edit text, a RecyclerView and a static text view inside a
 * LinearLayout, to typed fields. inflate creates the tree and calls bind. bind finds the three
 * children by id in order and returns them in one binding, or throws naming the first that is
 * missing.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogCreatePickOldBinding {
    private final LinearLayout root;

    public final MaterialEditText editText;

    public final RecyclerView recyclerViewOld;

    public final TextView textViewStaticOld;

    private DialogCreatePickOldBinding(final LinearLayout root, final MaterialEditText editText,
            final RecyclerView recyclerViewOld, final TextView textViewStaticOld) {
        this.root = root;
        this.editText = editText;
        this.recyclerViewOld = recyclerViewOld;
        this.textViewStaticOld = textViewStaticOld;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static DialogCreatePickOldBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogCreatePickOldBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // The parent, if given, only informs layout parameters here. Attaching is done by addView
        // when attachToParent is true, which requires a non-null parent.
        final View root = inflater.inflate(R.layout.dialog_create_pick_old, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogCreatePickOldBinding bind(final View rootView) {
        // Leaving the block reports the id of the view that was not found.
        int id;
        missingId: {
            id = R.id.editText;
            final MaterialEditText editText = (MaterialEditText) ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            // Checked only after editText was found, so if both editText and recyclerView_old are
            // absent, the message names editText.
            id = R.id.recyclerView_old;
            final RecyclerView recyclerViewOld = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewOld == null) {
                break missingId;
            }

            id = R.id.textView_staticOld;
            final TextView textViewStaticOld = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textViewStaticOld == null) {
                break missingId;
            }

            // The root cast assumes the layout's top view is a LinearLayout; a different root type
            // throws ClassCastException here, after all three children were found.
            return new DialogCreatePickOldBinding((LinearLayout) rootView, editText, recyclerViewOld,
                    textViewStaticOld);
        }
        // getResourceName maps the failed id to a readable resource name for the exception
        // message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
