/*
 * Wraps the check_box layout: inflate creates its view tree and bind looks up the one required
 * check box inside it, returning an object that exposes both the check box and the root layout.
 * When the check box is absent, bind throws with the resource name of the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.AppIds;
import app.res.AppLayouts;
import androidx.viewbinding.ViewBindings;

public final class CheckBoxBinding {
    private final ConstraintLayout rootView;

    public final CheckBox checkBox;

    private CheckBoxBinding(ConstraintLayout rootView, CheckBox checkBox) {
        this.rootView = rootView;
        this.checkBox = checkBox;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CheckBoxBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating against parent while passing false lets the parent supply layout parameters
        // without attaching the view. Attaching happens below only when asked, and then parent
        // must be non-null because addView is called on it.
        View root = inflater.inflate(AppLayouts.check_box, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CheckBoxBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        missingId: {
            id = AppIds.item_check_box;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            return new CheckBoxBinding((ConstraintLayout) rootView, checkBox);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
