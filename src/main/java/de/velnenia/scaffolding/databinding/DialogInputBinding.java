/*
 * Binds the dialog_input layout: a root LinearLayout with an image view, an edit text, a result
 * row with its text view, a ConstraintLayout, and a nested scanner section. bind looks up each
 * child by id in a fixed order and throws a NullPointerException naming the first one missing. The
 * scanner view is not stored directly; it is handed to DialogScanXBinding.bind, and that nested
 * binding is kept in the scanner field. inflate creates the tree and then calls bind.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogInputBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatImageView appCompatImageButton;

    @NonNull
    public final ConstraintLayout constraintLayout3;

    @NonNull
    public final AppCompatEditText editText;

    @NonNull
    public final LinearLayout evaluationResultLayout;

    @NonNull
    public final TextView evaluationResultTv;

    /**
     * Holds a nested binding object rather than a View; the scanner's views are reached through
     * it.
     */
    @NonNull
    public final DialogScanXBinding scanner;

    private DialogInputBinding(@NonNull LinearLayout root,
            @NonNull AppCompatImageView appCompatImageButton,
            @NonNull ConstraintLayout constraintLayout3, @NonNull AppCompatEditText editText,
            @NonNull LinearLayout evaluationResultLayout, @NonNull TextView evaluationResultTv,
            @NonNull DialogScanXBinding scanner) {
        this.root = root;
        this.appCompatImageButton = appCompatImageButton;
        this.constraintLayout3 = constraintLayout3;
        this.editText = editText;
        this.evaluationResultLayout = evaluationResultLayout;
        this.evaluationResultTv = evaluationResultTv;
        this.scanner = scanner;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogInputBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true; the attach is done by addView, not
        // by the inflater.
        View root = inflater.inflate(R.layout.dialog_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInputBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Lookups run in field order, and the first null jumps to the error below. If editText and
        // evaluationResultTv are both absent, editText is named.
        missingId: {
            id = R.id.appCompatImageButton;
            AppCompatImageView appCompatImageButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (appCompatImageButton == null) {
                break missingId;
            }

            id = R.id.constraintLayout3;
            ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout3 == null) {
                break missingId;
            }

            id = R.id.editText;
            AppCompatEditText editText = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.evaluationResultLayout;
            LinearLayout evaluationResultLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (evaluationResultLayout == null) {
                break missingId;
            }

            id = R.id.evaluationResultTv;
            TextView evaluationResultTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (evaluationResultTv == null) {
                break missingId;
            }

            id = R.id.scanner;
            // Fetched as a plain View with no cast, because it is passed on to
            // DialogScanXBinding.bind below.
            View scanner = ViewBindings.findChildViewById(rootView, id);
            if (scanner == null) {
                break missingId;
            }
            // Runs only after all other lookups succeeded. Any exception thrown inside
            // DialogScanXBinding.bind is not caught here and leaves this method unchanged.
            DialogScanXBinding binding_scanner = DialogScanXBinding.bind(scanner);

            // Throws ClassCastException if the root is not a LinearLayout.
            return new DialogInputBinding((LinearLayout) rootView, appCompatImageButton, constraintLayout3, editText, evaluationResultLayout, evaluationResultTv, binding_scanner);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
