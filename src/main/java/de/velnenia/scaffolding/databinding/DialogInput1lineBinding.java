/*
 * Binds the dialog_input_1line layout: a root ConstraintLayout that holds a TextInputLayout and
 * its TextInputEditText. inflate builds the tree and passes its root to bind. bind resolves the
 * two children by id and throws a NullPointerException naming the first missing one. Otherwise it
 * returns a binding whose fields are all non-null.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogInput1lineBinding {
    @NonNull
    private final ConstraintLayout root;

    /**
     * Same object as root, since bind passes rootView for both.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final TextInputEditText inputText;

    private DialogInput1lineBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout container, @NonNull TextInputLayout inputLayout,
            @NonNull TextInputEditText inputText) {
        this.root = root;
        this.container = container;
        this.inputLayout = inputLayout;
        this.inputText = inputText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogInput1lineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogInput1lineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Precondition: parent non-null when attachToParent is true, because addView is called on
        // it.
        View root = inflater.inflate(R.layout.dialog_input_1line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInput1lineBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root of the wrong type fails with
            // ClassCastException before a missing child could be reported.
            ConstraintLayout container = (ConstraintLayout) rootView;

            // inputLayout is checked before inputText, so if both are missing the message names
            // inputLayout.
            id = R.id.inputLayout;
            TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = R.id.inputText;
            TextInputEditText inputText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (inputText == null) {
                break missingId;
            }

            return new DialogInput1lineBinding((ConstraintLayout) rootView, container, inputLayout, inputText);
        }
        // id holds the id of the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
