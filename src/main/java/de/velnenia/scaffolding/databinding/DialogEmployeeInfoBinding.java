/*
 * Binds the employee info dialog layout to typed fields under a LinearLayout: a header text, an
 * image, a chip group and two chips. inflate creates the view tree and passes its root to bind.
 * bind looks up the five children by id in a fixed order, returning a binding with all of them or
 * throwing at the first missing one.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogEmployeeInfoBinding {
    private final LinearLayout root;

    /**
     * The chip group and the two chips are bound as separate fields, each found by its own id.
     */
    public final ChipGroup chipContainer;

    public final AppCompatTextView header;

    public final AppCompatImageView imageView;

    public final Chip mobileChip;

    public final Chip phoneChip;

    private DialogEmployeeInfoBinding(final LinearLayout root, final ChipGroup chipContainer,
            final AppCompatTextView header, final AppCompatImageView imageView,
            final Chip mobileChip, final Chip phoneChip) {
        this.root = root;
        this.chipContainer = chipContainer;
        this.header = header;
        this.imageView = imageView;
        this.mobileChip = mobileChip;
        this.phoneChip = phoneChip;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static DialogEmployeeInfoBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogEmployeeInfoBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // Inflated without attaching, then added to the parent only when attachToParent is true,
        // which needs a non-null parent.
        final View root = inflater.inflate(R.layout.dialog_employee_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogEmployeeInfoBinding bind(final View rootView) {
        // Leaving the block reports the id of the view that was not found.
        int id;
        missingId: {
            // id tracks the current lookup so that a break reports the right name. If header and
            // phoneChip were both absent, header is reported because it is checked first.
            id = R.id.chipContainer;
            final ChipGroup chipContainer = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
            if (chipContainer == null) {
                break missingId;
            }

            id = R.id.header;
            final AppCompatTextView header = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.imageView;
            final AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.mobileChip;
            // A view with this id that is not a Chip fails the cast with ClassCastException before
            // the null check.
            final Chip mobileChip = (Chip) ViewBindings.findChildViewById(rootView, id);
            if (mobileChip == null) {
                break missingId;
            }

            id = R.id.phoneChip;
            final Chip phoneChip = (Chip) ViewBindings.findChildViewById(rootView, id);
            if (phoneChip == null) {
                break missingId;
            }

            // The root cast requires a LinearLayout; the constructor only stores the found
            // references.
            return new DialogEmployeeInfoBinding((LinearLayout) rootView, chipContainer, header, imageView,
                    mobileChip, phoneChip);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
