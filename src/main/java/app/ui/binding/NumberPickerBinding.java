/*
 * Binds the number_picker layout: a divider, a text input layout with a dropdown text field, and
 * two number pickers inside a nested picker container, all under a constraint layout. inflate
 * delegates to bind, which looks up the six views in order: divider, input, dropdown, first
 * picker, container, second picker. It throws on the first missing one with its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.shawnlin.numberpicker.NumberPicker;

import app.res.AppIds;
import app.res.AppLayouts;
import androidx.viewbinding.ViewBindings;

public final class NumberPickerBinding {
    private final ConstraintLayout rootView;

    public final AutoCompleteTextView dropdown;

    /**
     * Typed as a plain View, so any view class in the layout with the divider id satisfies the
     * lookup.
     */
    public final View divider;

    public final TextInputLayout inputLayout;

    public final NumberPicker pickerFirst;

    /**
     * A nested ConstraintLayout distinct from the root; the pickers are found by searching from
     * the root, not from this container.
     */
    public final ConstraintLayout pickerContainer;

    public final NumberPicker pickerSecond;

    private NumberPickerBinding(ConstraintLayout rootView, View divider,
            TextInputLayout inputLayout, AutoCompleteTextView dropdown,
            NumberPicker pickerFirst, ConstraintLayout pickerContainer,
            NumberPicker pickerSecond) {
        this.rootView = rootView;
        this.divider = divider;
        this.inputLayout = inputLayout;
        this.dropdown = dropdown;
        this.pickerFirst = pickerFirst;
        this.pickerContainer = pickerContainer;
        this.pickerSecond = pickerSecond;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static NumberPickerBinding inflate(LayoutInflater inflater) {
        // No-parent overload; the root is neither attached nor given layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    public static NumberPickerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppLayouts.number_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NumberPickerBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        missingId: {
            id = AppIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = AppIds.input;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            // dropdown_text is looked up separately from the input layout, and both searches start
            // from the root, so the dropdown is found wherever it sits under the root.
            id = AppIds.dropdown_text;
            AutoCompleteTextView dropdown = ViewBindings.findChildViewById(rootView, id);
            if (dropdown == null) {
                break missingId;
            }

            id = AppIds.picker_first;
            NumberPicker pickerFirst = ViewBindings.findChildViewById(rootView, id);
            if (pickerFirst == null) {
                break missingId;
            }

            id = AppIds.picker_container;
            ConstraintLayout pickerContainer = ViewBindings.findChildViewById(rootView, id);
            if (pickerContainer == null) {
                break missingId;
            }

            id = AppIds.picker_second;
            NumberPicker pickerSecond = ViewBindings.findChildViewById(rootView, id);
            if (pickerSecond == null) {
                break missingId;
            }

            // Constructor arguments follow the lookup order, which differs from the field
            // declaration order; keep both in step when adding a view.
            return new NumberPickerBinding((ConstraintLayout) rootView, divider, inputLayout,
                    dropdown, pickerFirst, pickerContainer, pickerSecond);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
