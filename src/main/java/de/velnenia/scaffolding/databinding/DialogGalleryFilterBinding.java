/*
 * Holds typed references to the views of the dialog_gallery_filter layout: six IconRowView rows, a
 * reset button and the root ConstraintLayout. inflate creates the tree and hands its root to bind.
 * bind resolves each child by id and either builds the binding or throws a NullPointerException
 * naming the first missing id. All fields are final and set once in the private constructor, so a
 * binding keeps the views it was built with.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.views.IconRowView;

import androidx.viewbinding.ViewBindings;

public final class DialogGalleryFilterBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final IconRowView employees;

    @NonNull
    public final IconRowView endDate;

    @NonNull
    public final IconRowView fileType;

    @NonNull
    public final IconRowView labels;

    @NonNull
    public final AppCompatButton reset;

    /**
     * Refers to the same object as root, because bind passes rootView for both.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final IconRowView startDate;

    @NonNull
    public final IconRowView workingOrders;

    private DialogGalleryFilterBinding(@NonNull ConstraintLayout root,
            @NonNull IconRowView employees, @NonNull IconRowView endDate,
            @NonNull IconRowView fileType, @NonNull IconRowView labels,
            @NonNull AppCompatButton reset, @NonNull ConstraintLayout rootLayout,
            @NonNull IconRowView startDate, @NonNull IconRowView workingOrders) {
        this.root = root;
        this.employees = employees;
        this.endDate = endDate;
        this.fileType = fileType;
        this.labels = labels;
        this.reset = reset;
        this.rootLayout = rootLayout;
        this.startDate = startDate;
        this.workingOrders = workingOrders;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogGalleryFilterBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout attributes are not applied against a container;
        // the caller attaches the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGalleryFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Precondition: parent must be non-null when attachToParent is true, since addView is
        // called on it after inflating with attachToRoot false.
        View root = inflater.inflate(R.layout.dialog_gallery_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogGalleryFilterBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Each lookup assigns id first and breaks out on null, so only the first absent view is
        // reported. If endDate and labels are both missing, the message names endDate.
        missingId: {
            id = R.id.employees;
            IconRowView employees = (IconRowView) ViewBindings.findChildViewById(rootView, id);
            if (employees == null) {
                break missingId;
            }

            id = R.id.endDate;
            IconRowView endDate = (IconRowView) ViewBindings.findChildViewById(rootView, id);
            if (endDate == null) {
                break missingId;
            }

            id = R.id.fileType;
            IconRowView fileType = (IconRowView) ViewBindings.findChildViewById(rootView, id);
            if (fileType == null) {
                break missingId;
            }

            id = R.id.labels;
            IconRowView labels = (IconRowView) ViewBindings.findChildViewById(rootView, id);
            if (labels == null) {
                break missingId;
            }

            id = R.id.reset;
            AppCompatButton reset = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (reset == null) {
                break missingId;
            }

            // rootLayout is the root itself rather than a looked-up child, so it has no missing-id
            // check. The cast runs before the startDate lookup, so a root of another type throws
            // ClassCastException even if later ids are also missing.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.startDate;
            IconRowView startDate = (IconRowView) ViewBindings.findChildViewById(rootView, id);
            if (startDate == null) {
                break missingId;
            }

            id = R.id.workingOrders;
            IconRowView workingOrders = (IconRowView) ViewBindings.findChildViewById(rootView, id);
            if (workingOrders == null) {
                break missingId;
            }

            return new DialogGalleryFilterBinding((ConstraintLayout) rootView, employees, endDate, fileType, labels, reset, rootLayout, startDate, workingOrders);
        }
        // getResourceName turns the int id left from the failed step into its full resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
