/*
 * Binds the dialog_invitiation layout: a root ConstraintLayout with two TextInputLayouts and a
 * ProgressBar. inflate creates the tree and delegates to bind. bind resolves each child by id and
 * throws a NullPointerException naming the first id it cannot find, so a returned binding has no
 * null field.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogInvitiationBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextInputLayout invitationId;

    @NonNull
    public final TextInputLayout password;

    @NonNull
    public final ProgressBar progressBar;

    private DialogInvitiationBinding(@NonNull ConstraintLayout root,
            @NonNull TextInputLayout invitationId, @NonNull TextInputLayout password,
            @NonNull ProgressBar progressBar) {
        this.root = root;
        this.invitationId = invitationId;
        this.password = password;
        this.progressBar = progressBar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogInvitiationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogInvitiationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Precondition: parent non-null when attachToParent is true, because addView is called on
        // it.
        View root = inflater.inflate(R.layout.dialog_invitiation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInvitiationBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Order is invitation_id, password, progress_bar. If both password and progress_bar are
        // missing, only password is reported.
        missingId: {
            id = R.id.invitation_id;
            TextInputLayout invitationId = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (invitationId == null) {
                break missingId;
            }

            id = R.id.password;
            TextInputLayout password = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (password == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // All three views were found; the root cast throws ClassCastException if the root is
            // not a ConstraintLayout.
            return new DialogInvitiationBinding((ConstraintLayout) rootView, invitationId, password, progressBar);
        }
        // id is the one assigned just before the failing lookup, turned into its resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
