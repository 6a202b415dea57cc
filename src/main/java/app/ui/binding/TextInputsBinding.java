/*
 * Binds the text_inputs layout, three text input layouts under a constraint layout. inflate
 * creates the tree and hands the root to bind, which checks first_input, second_input and
 * third_input in that order. The first absent one ends the lookup and is named in the thrown
 * exception; otherwise the three are returned with the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

import app.res.AppIds;
import app.res.AppLayouts;
import androidx.viewbinding.ViewBindings;

public final class TextInputsBinding {
    private final ConstraintLayout rootView;

    public final TextInputLayout firstInput;

    public final TextInputLayout secondInput;

    public final TextInputLayout thirdInput;

    private TextInputsBinding(ConstraintLayout rootView,
            TextInputLayout firstInput, TextInputLayout secondInput,
            TextInputLayout thirdInput) {
        this.rootView = rootView;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TextInputsBinding inflate(LayoutInflater inflater) {
        // Parentless overload; nothing is attached and no container layout parameters apply.
        return inflate(inflater, null, false);
    }

    public static TextInputsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent with false gives the root parent-based layout parameters while leaving
        // attachment to the caller. attachToParent true needs a non-null parent.
        View root = inflater.inflate(AppLayouts.text_inputs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextInputsBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        missingId: {
            id = AppIds.first_input;
            TextInputLayout firstInput = ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = AppIds.second_input;
            TextInputLayout secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = AppIds.third_input;
            TextInputLayout thirdInput = ViewBindings.findChildViewById(rootView, id);
            if (thirdInput == null) {
                break missingId;
            }

            return new TextInputsBinding((ConstraintLayout) rootView, firstInput, secondInput,
                    thirdInput);
        }
        // If only third_input is missing, id still equals third_input here and the message carries
        // its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
