/*
 * Binds the dialog_manual_measurement layout: a root ConstraintLayout with two EditText fields,
 * name and quantity. inflate builds the tree and passes its root to bind. bind resolves both
 * fields by id and throws a NullPointerException naming the first missing id. Otherwise it returns
 * a binding whose fields are all set and final.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogManualMeasurementBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final EditText name;

    @NonNull
    public final EditText quantity;

    private DialogManualMeasurementBinding(@NonNull ConstraintLayout root, @NonNull EditText name,
            @NonNull EditText quantity) {
        this.root = root;
        this.name = name;
        this.quantity = quantity;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogManualMeasurementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogManualMeasurementBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Precondition: parent non-null when attachToParent is true, as addView is called on it.
        View root = inflater.inflate(R.layout.dialog_manual_measurement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogManualMeasurementBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // name is looked up before quantity, so if both are absent the message names name.
        missingId: {
            id = R.id.name;
            EditText name = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.quantity;
            EditText quantity = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (quantity == null) {
                break missingId;
            }

            // Both fields were found; the cast throws ClassCastException if the root is not a
            // ConstraintLayout.
            return new DialogManualMeasurementBinding((ConstraintLayout) rootView, name, quantity);
        }
        // id still holds the id of the failed lookup, which getResourceName turns into a readable
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
