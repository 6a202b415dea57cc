/*
 * Holds the views of the chip_group layout, a text input layout and a chip group under a
 * constraint layout root. Either inflate overload produces the root and hands it to bind. bind
 * looks up the input first and the chip group second, and throws naming whichever id is missing
 * first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

import app.res.AppIds;
import app.res.AppLayouts;
import androidx.viewbinding.ViewBindings;

public final class ChipGroupBinding {
    private final ConstraintLayout rootView;

    public final ChipGroup chipGroup;

    public final TextInputLayout inputLayout;

    private ChipGroupBinding(ConstraintLayout rootView,
            TextInputLayout inputLayout, ChipGroup chipGroup) {
        this.rootView = rootView;
        this.inputLayout = inputLayout;
        this.chipGroup = chipGroup;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ChipGroupBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout parameters from a container and is
        // never attached.
        return inflate(inflater, null, false);
    }

    public static ChipGroupBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppLayouts.chip_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChipGroupBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        missingId: {
            id = AppIds.chip_input;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = AppIds.chip_group;
            ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
            if (chipGroup == null) {
                break missingId;
            }

            // The root cast happens only after both lookups succeed, so a root that is not a
            // ConstraintLayout fails with a class cast error rather than the missing-view message.
            return new ChipGroupBinding((ConstraintLayout) rootView, inputLayout, chipGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
