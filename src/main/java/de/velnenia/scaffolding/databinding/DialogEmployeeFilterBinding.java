/*
 * Binds the employee filter dialog layout to typed fields under a ConstraintLayout. Two fields are
 * RowTextIconBinding objects built from child views, and two are a validity text field and its
 * TextInputLayout. inflate builds the tree and calls bind, which finds the children by id in order
 * and passes both row views to RowTextIconBinding.bind. It then returns the whole binding or
 * throws naming the first absent id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogEmployeeFilterBinding {
    private final ConstraintLayout root;

    /**
     * Exposes the child view with id business_unit through its own binding type rather than as a
     * plain view.
     */
    public final RowTextIconBinding businessUnit;

    public final RowTextIconBinding profession;

    public final AutoCompleteTextView validity;

    public final TextInputLayout validityLayout;

    private DialogEmployeeFilterBinding(final ConstraintLayout root,
            final RowTextIconBinding businessUnit, final RowTextIconBinding profession,
            final AutoCompleteTextView validity, final TextInputLayout validityLayout) {
        this.root = root;
        this.businessUnit = businessUnit;
        this.profession = profession;
        this.validity = validity;
        this.validityLayout = validityLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static DialogEmployeeFilterBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogEmployeeFilterBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.dialog_employee_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogEmployeeFilterBinding bind(final View rootView) {
        // Leaving the block reports the id of the view that was not found.
        int id;
        missingId: {
            // The row is first looked up as a plain View because only its presence is checked
            // here; its typed fields come from RowTextIconBinding.bind.
            final View businessUnit;
            id = R.id.business_unit;
            businessUnit = ViewBindings.findChildViewById(rootView, id);
            if (businessUnit == null) {
                break missingId;
            }

            // The nested binding is created as soon as its view is found. RowTextIconBinding.bind
            // therefore runs before profession, validity and validityLayout are checked, even when
            // a later lookup then fails.
            final RowTextIconBinding businessUnitBinding = RowTextIconBinding.bind(businessUnit);
            final View profession;
            id = R.id.profession;
            profession = ViewBindings.findChildViewById(rootView, id);
            if (profession == null) {
                break missingId;
            }

            final RowTextIconBinding professionBinding = RowTextIconBinding.bind(profession);
            id = R.id.validity;
            final AutoCompleteTextView validity = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
            if (validity == null) {
                break missingId;
            }

            id = R.id.validityLayout;
            final TextInputLayout validityLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (validityLayout == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; the nested bindings are passed in place of the
            // raw views.
            return new DialogEmployeeFilterBinding((ConstraintLayout) rootView, businessUnitBinding,
                    professionBinding, validity, validityLayout);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
