/*
 * Binds the main screen layout: a coordinator layout holding buttons, a button bar, a title text,
 * an icon, a content frame, a table, a toolbar, several floating action buttons and an embedded
 * profile item. inflate produces the tree, and bind resolves the fourteen lookups in a fixed
 * order, stopping at the first missing id and throwing with its resource name. The embedded header
 * is bound through ProfileItemBinding, so its own inner views must also be present; a failure
 * there surfaces as that class's exception. The resulting object only holds references to the
 * found views and the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cleveroad.adaptivetablelayout.AdaptiveTableLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.veltanex.matrix.views.MovableFloatingActionButton;

import app.res.AppIds;
import app.res.AppLayouts;
import androidx.viewbinding.ViewBindings;

public final class MainBinding {
    private final CoordinatorLayout rootView;

    public final FloatingActionButton actionButton;

    public final LinearLayoutCompat buttonBar;

    public final FrameLayout content;

    public final MaterialButton primaryButton;

    public final AppCompatImageView icon;

    /**
     * Nested binding for the header, created by ProfileItemBinding.bind from the header_item view
     * rather than stored as a plain view reference.
     */
    public final ProfileItemBinding headerItem;

    public final MovableFloatingActionButton movableButton;

    public final MaterialButton secondaryButton;

    public final FloatingActionButton searchButton;

    public final AdaptiveTableLayout table;

    public final TextView titleText;

    public final MaterialButton tertiaryButton;

    public final MaterialToolbar toolbar;

    public final FloatingActionButton addButton;

    /**
     * Parameter order follows the lookup order in bind, not the field declaration order. A new
     * view must be added in matching positions here and in the call at the end of bind.
     */
    private MainBinding(CoordinatorLayout rootView, MaterialButton primaryButton,
            MaterialButton secondaryButton, MovableFloatingActionButton movableButton,
            MaterialButton tertiaryButton, LinearLayoutCompat buttonBar,
            TextView titleText, ProfileItemBinding headerItem, AppCompatImageView icon,
            FrameLayout content, AdaptiveTableLayout table, MaterialToolbar toolbar,
            FloatingActionButton actionButton, FloatingActionButton addButton,
            FloatingActionButton searchButton) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.movableButton = movableButton;
        this.tertiaryButton = tertiaryButton;
        this.buttonBar = buttonBar;
        this.titleText = titleText;
        this.headerItem = headerItem;
        this.icon = icon;
        this.content = content;
        this.table = table;
        this.toolbar = toolbar;
        this.actionButton = actionButton;
        this.addButton = addButton;
        this.searchButton = searchButton;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // Convenience overload with no parent, so the root is neither attached nor given parent
        // layout parameters.
        return inflate(inflater, null, false);
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                      boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so inflate returns the layout's own
        // root rather than the parent and bind receives the right view. Attaching is done
        // explicitly below.
        View root = inflater.inflate(AppLayouts.main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        missingId: {
            id = AppIds.btn_primary;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = AppIds.btn_secondary;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = AppIds.movable_button;
            MovableFloatingActionButton movableButton = ViewBindings.findChildViewById(rootView, id);
            if (movableButton == null) {
                break missingId;
            }

            id = AppIds.btn_tertiary;
            MaterialButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
            if (tertiaryButton == null) {
                break missingId;
            }

            id = AppIds.buttons_bar;
            LinearLayoutCompat buttonBar = ViewBindings.findChildViewById(rootView, id);
            if (buttonBar == null) {
                break missingId;
            }

            id = AppIds.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = AppIds.header_item;
            // Fetched as a plain View; ProfileItemBinding.bind casts it to RelativeLayout and
            // resolves its inner views.
            View headerItem = ViewBindings.findChildViewById(rootView, id);
            if (headerItem == null) {
                break missingId;
            }
            // This runs before the remaining lookups. If the header lacks one of its views, that
            // exception is thrown with the header's missing id, and the views after it, from icon
            // onward, are never checked. The header's own icon uses profile_icon, which is
            // distinct from the icon id looked up next.
            ProfileItemBinding binding_headerItem = ProfileItemBinding.bind(headerItem);

            id = AppIds.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = AppIds.content;
            FrameLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = AppIds.table;
            AdaptiveTableLayout table = ViewBindings.findChildViewById(rootView, id);
            if (table == null) {
                break missingId;
            }

            id = AppIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = AppIds.action_button;
            FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = AppIds.add_button;
            FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = AppIds.search_button;
            FloatingActionButton searchButton = ViewBindings.findChildViewById(rootView, id);
            if (searchButton == null) {
                break missingId;
            }

            // The cast to CoordinatorLayout happens only once every lookup has succeeded; a
            // different root type gives a class cast error.
            return new MainBinding((CoordinatorLayout) rootView, primaryButton, secondaryButton,
                    movableButton, tertiaryButton, buttonBar, titleText, binding_headerItem, icon, content,
                    table, toolbar, actionButton, addButton, searchButton);
        }
        // Reached only by a break. id names the first view that was not found, for example
        // btn_secondary when the primary button exists but the secondary does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
