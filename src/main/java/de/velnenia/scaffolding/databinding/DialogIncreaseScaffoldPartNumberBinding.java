/*
 * Binds the dialog_increase_scaffold_part_number layout, whose root is a TextInputLayout holding
 * one AutoCompleteTextView. inflate creates the view and passes it to bind. With a single required
 * child, bind checks it directly instead of breaking out of a labelled block.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogIncreaseScaffoldPartNumberBinding {
    @NonNull
    private final TextInputLayout root;

    @NonNull
    public final AutoCompleteTextView selectScaffoldTyp;

    private DialogIncreaseScaffoldPartNumberBinding(@NonNull TextInputLayout root,
            @NonNull AutoCompleteTextView selectScaffoldTyp) {
        this.root = root;
        this.selectScaffoldTyp = selectScaffoldTyp;
    }

    @NonNull
    public TextInputLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogIncreaseScaffoldPartNumberBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogIncreaseScaffoldPartNumberBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null if attachToParent is true; with attachToParent false, parent
        // only supplies layout params.
        View root = inflater.inflate(R.layout.dialog_increase_scaffold_part_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogIncreaseScaffoldPartNumberBinding bind(@NonNull View rootView) {
        int id = R.id.selectScaffoldTyp;
        AutoCompleteTextView selectScaffoldTyp = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
        // A null result means the tree has no view with this id; the exception message carries its
        // resource name.
        if (selectScaffoldTyp == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a TextInputLayout.
        return new DialogIncreaseScaffoldPartNumberBinding((TextInputLayout) rootView, selectScaffoldTyp);
    }
}
