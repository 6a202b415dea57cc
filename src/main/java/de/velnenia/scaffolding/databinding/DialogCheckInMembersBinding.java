/*
 * Binds the check-in dialog layout, a password field and a text view under a RelativeLayout, to
 * typed fields. inflate creates the view tree and calls bind, which looks up both children by id
 * and returns the binding, or throws naming the first one not found.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogCheckInMembersBinding {
    private final RelativeLayout root;

    public final MaterialEditText editTextPassword;

    public final TextView textView;

    private DialogCheckInMembersBinding(final RelativeLayout root,
            final MaterialEditText editTextPassword, final TextView textView) {
        this.root = root;
        this.editTextPassword = editTextPassword;
        this.textView = textView;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static DialogCheckInMembersBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogCheckInMembersBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // The layout is always inflated unattached, so attaching happens only once, through
        // addView when attachToParent is true. A null parent with attachToParent true fails there.
        final View root = inflater.inflate(R.layout.dialog_check_in_members, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogCheckInMembersBinding bind(final View rootView) {
        // Leaving the block reports the id of the view that was not found.
        int id;
        missingId: {
            id = R.id.editText_password;
            final MaterialEditText editTextPassword = (MaterialEditText) ViewBindings.findChildViewById(rootView, id);
            if (editTextPassword == null) {
                break missingId;
            }

            // Reached only when the password field was found, so a layout lacking both views
            // reports editText_password first.
            id = R.id.textView;
            final TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            return new DialogCheckInMembersBinding((RelativeLayout) rootView, editTextPassword,
                    textView);
        }
        // The numeric id from the failed lookup is converted to its resource name so the exception
        // message is readable.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
