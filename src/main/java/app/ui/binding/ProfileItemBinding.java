/*
 * Binds an item layout rooted at a relative layout that holds an icon, an avatar, name, detail,
 * time and status texts, and an info row. There is no inflate method, so callers supply an
 * existing view, as MainBinding does for its header item. bind checks the views in a fixed order
 * and throws naming the first missing id. The root itself is reused as the container field, so
 * getRoot and container return the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.imageview.ShapeableImageView;

import app.res.AppIds;
import androidx.viewbinding.ViewBindings;

public final class ProfileItemBinding {
    private final RelativeLayout rootView;

    public final ShapeableImageView avatar;

    /**
     * The same object as the root, not a separate child view.
     */
    public final RelativeLayout container;

    public final LinearLayout infoRow;

    public final TextView detailText;

    public final AppCompatImageView icon;

    public final TextView nameText;

    public final TextView timeText;

    public final TextView statusText;

    private ProfileItemBinding(RelativeLayout rootView, AppCompatImageView icon,
            RelativeLayout container, TextView nameText,
            TextView detailText, LinearLayout infoRow,
            ShapeableImageView avatar, TextView timeText,
            TextView statusText) {
        this.rootView = rootView;
        this.icon = icon;
        this.container = container;
        this.nameText = nameText;
        this.detailText = detailText;
        this.infoRow = infoRow;
        this.avatar = avatar;
        this.timeText = timeText;
        this.statusText = statusText;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be a RelativeLayout. The cast below comes after the icon lookup, so a root
     * lacking profile_icon reports the missing id before any class cast error.
     */
    public static ProfileItemBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        missingId: {
            // profile_icon is checked first, so a root missing both the icon and the name reports
            // profile_icon.
            id = AppIds.profile_icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // The root layout itself serves as the container.
            RelativeLayout container = (RelativeLayout) rootView;

            id = AppIds.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = AppIds.detail_text;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = AppIds.info_row;
            LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
            if (infoRow == null) {
                break missingId;
            }

            id = AppIds.avatar;
            ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = AppIds.time_text;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = AppIds.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // container is passed twice, once as the root and once as the container field, which
            // keeps the two references identical.
            return new ProfileItemBinding(container, icon, container, nameText,
                    detailText, infoRow, avatar, timeText, statusText);
        }
        // id is whatever was last assigned, for example status_text when every other view was
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
