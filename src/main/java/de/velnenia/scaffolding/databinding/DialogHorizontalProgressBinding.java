/*
 * Gives typed access to the views of dialog_horizontal_progress: a caption, a
 * LinearProgressIndicator, and two text views for a count and a percentage. inflate builds the
 * layout and delegates to bind. bind finds each view by id and throws a NullPointerException with
 * the resource name of the first one it cannot find, so every public field of a returned binding
 * is non-null.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogHorizontalProgressBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView caption;

    @NonNull
    public final LinearProgressIndicator progressBar;

    @NonNull
    public final TextView progressCount;

    @NonNull
    public final TextView progressPercentage;

    private DialogHorizontalProgressBinding(@NonNull ConstraintLayout root,
            @NonNull TextView caption, @NonNull LinearProgressIndicator progressBar,
            @NonNull TextView progressCount, @NonNull TextView progressPercentage) {
        this.root = root;
        this.caption = caption;
        this.progressBar = progressBar;
        this.progressCount = progressCount;
        this.progressPercentage = progressPercentage;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogHorizontalProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogHorizontalProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, because the view is added to it with
        // addView.
        View root = inflater.inflate(R.layout.dialog_horizontal_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogHorizontalProgressBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Lookups follow the order caption, progress_bar, progress_count, progress_percentage. If
        // both caption and progress_count are absent, only caption is named.
        missingId: {
            id = R.id.caption;
            TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            LinearProgressIndicator progressBar = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_count;
            TextView progressCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (progressCount == null) {
                break missingId;
            }

            id = R.id.progress_percentage;
            TextView progressPercentage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (progressPercentage == null) {
                break missingId;
            }

            // All four children were found; the root must be a ConstraintLayout or this cast
            // throws ClassCastException.
            return new DialogHorizontalProgressBinding((ConstraintLayout) rootView, caption, progressBar, progressCount, progressPercentage);
        }
        // Converts the int id of the failed lookup into its package:type/entry name, so the error
        // shows a readable id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
