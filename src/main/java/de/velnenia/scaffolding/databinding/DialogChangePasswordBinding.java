/*
 * Binds the change-password dialog layout to typed view fields. inflate builds the view tree from
 * the layout resource and passes its root to bind. bind finds the required children by id in a
 * fixed order and returns a binding holding all five widgets, or throws at the first one that is
 * absent. The binding holds only view references, and callers work on the widgets through the
 * public fields.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogChangePasswordBinding {
    private final RelativeLayout root;

    public final Button changePassword;

    public final MaterialEditText newPassword;

    public final MaterialEditText oldPassword;

    public final ProgressBar progressBar;

    public final MaterialEditText verifyNewPassword;

    private DialogChangePasswordBinding(final RelativeLayout root, final Button changePassword,
            final MaterialEditText newPassword, final MaterialEditText oldPassword,
            final ProgressBar progressBar, final MaterialEditText verifyNewPassword) {
        this.root = root;
        this.changePassword = changePassword;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        this.progressBar = progressBar;
        this.verifyNewPassword = verifyNewPassword;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static DialogChangePasswordBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true the parent must be non-null, because addView is called on it. The
     * one-argument overload always passes null and false, so the caller has to place the returned
     * root itself.
     */
    public static DialogChangePasswordBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed so the inflater can derive layout parameters from it; attaching is
        // left to the step below.
        final View root = inflater.inflate(R.layout.dialog_change_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogChangePasswordBinding bind(final View rootView) {
        // Leaving the block reports the id of the view that was not found.
        int id;
        missingId: {
            // id is set before every lookup so that, on a break, it still names the view that was
            // absent. For example, if only oldPassword is missing, the message names
            // R.id.oldPassword.
            id = R.id.changePassword;
            final Button changePassword = (Button) ViewBindings.findChildViewById(rootView, id);
            if (changePassword == null) {
                break missingId;
            }

            id = R.id.newPassword;
            final MaterialEditText newPassword = (MaterialEditText) ViewBindings.findChildViewById(rootView, id);
            if (newPassword == null) {
                break missingId;
            }

            id = R.id.oldPassword;
            final MaterialEditText oldPassword = (MaterialEditText) ViewBindings.findChildViewById(rootView, id);
            if (oldPassword == null) {
                break missingId;
            }

            id = R.id.progressBar;
            final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.verifyNewPassword;
            final MaterialEditText verifyNewPassword = (MaterialEditText) ViewBindings.findChildViewById(rootView, id);
            if (verifyNewPassword == null) {
                break missingId;
            }

            // The root is assumed to be a RelativeLayout; any other type fails here with
            // ClassCastException instead of the NullPointerException below.
            return new DialogChangePasswordBinding((RelativeLayout) rootView, changePassword,
                    newPassword, oldPassword, progressBar, verifyNewPassword);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
