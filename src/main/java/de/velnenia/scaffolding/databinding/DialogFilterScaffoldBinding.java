/*
 * Wraps the views of the dialog_filter_scaffold layout in one object with typed, non-null fields
 * for a sort-type drop-down, its TextInputLayout and four SwitchMaterial toggles. Callers use
 * inflate to build the view tree, or call bind on a tree they already have; inflate ends by
 * passing the new root to bind. bind looks up each required child by id and casts it to its widget
 * type. If any child is missing it throws a NullPointerException that names that id, so a
 * constructed binding never holds a null view.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogFilterScaffoldBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same view that was passed to bind,
     * cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AutoCompleteTextView sortType;

    @NonNull
    public final TextInputLayout sortTypeLayout;

    @NonNull
    public final SwitchMaterial switchShowAggregated;

    @NonNull
    public final SwitchMaterial switchShowApproved;

    @NonNull
    public final SwitchMaterial switchShowDismantling;

    @NonNull
    public final SwitchMaterial switchShowMontage;

    private DialogFilterScaffoldBinding(@NonNull ConstraintLayout root,
            @NonNull AutoCompleteTextView sortType, @NonNull TextInputLayout sortTypeLayout,
            @NonNull SwitchMaterial switchShowAggregated,
            @NonNull SwitchMaterial switchShowApproved,
            @NonNull SwitchMaterial switchShowDismantling,
            @NonNull SwitchMaterial switchShowMontage) {
        this.root = root;
        this.sortType = sortType;
        this.sortTypeLayout = sortTypeLayout;
        this.switchShowAggregated = switchShowAggregated;
        this.switchShowApproved = switchShowApproved;
        this.switchShowDismantling = switchShowDismantling;
        this.switchShowMontage = switchShowMontage;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogFilterScaffoldBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout's root attributes are not resolved against any container, and
        // the caller must attach the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFilterScaffoldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build the root's layout params
        // from parent, while attaching is left to the explicit addView below. parent must be
        // non-null whenever attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.dialog_filter_scaffold, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFilterScaffoldBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // The lookups run in a fixed order and the first null breaks out, so only one missing id
        // is reported. If both switchShowApproved and switchShowMontage are absent, the message
        // names switchShowApproved.
        missingId: {
            id = R.id.sortType;
            AutoCompleteTextView sortType = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
            if (sortType == null) {
                break missingId;
            }

            id = R.id.sortTypeLayout;
            TextInputLayout sortTypeLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (sortTypeLayout == null) {
                break missingId;
            }

            id = R.id.switchShowAggregated;
            SwitchMaterial switchShowAggregated = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
            if (switchShowAggregated == null) {
                break missingId;
            }

            id = R.id.switchShowApproved;
            SwitchMaterial switchShowApproved = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
            if (switchShowApproved == null) {
                break missingId;
            }

            id = R.id.switchShowDismantling;
            SwitchMaterial switchShowDismantling = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
            if (switchShowDismantling == null) {
                break missingId;
            }

            id = R.id.switchShowMontage;
            SwitchMaterial switchShowMontage = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
            if (switchShowMontage == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded; the cast throws ClassCastException if
            // the bound tree's root is not a ConstraintLayout.
            return new DialogFilterScaffoldBinding((ConstraintLayout) rootView, sortType, sortTypeLayout, switchShowAggregated, switchShowApproved, switchShowDismantling, switchShowMontage);
        }
        // id still holds the value assigned just before the failing lookup, which is why every
        // step sets id before searching.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
