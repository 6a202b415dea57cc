/*
 * Binds a row holding a CheckBox and a name TextView inside a ConstraintLayout root. inflate loads
 * the layout and delegates to bind. bind resolves nameCheckBox then nameTextView by id, and throws
 * naming the first one missing.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code list_item_mutli_co_driver_checkmarks}.
 */
public final class ListItemMutliCoDriverCheckmarksBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind casts the view with this id to CheckBox, so another widget type there throws
   * ClassCastException.
   */
  @NonNull
  public final CheckBox nameCheckBox;

  @NonNull
  public final TextView nameTextView;

  /**
   * Private; bind is the only caller and passes only views it found.
   */
  private ListItemMutliCoDriverCheckmarksBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox nameCheckBox, @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.nameCheckBox = nameCheckBox;
    this.nameTextView = nameTextView;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ListItemMutliCoDriverCheckmarksBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row is neither given parent layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMutliCoDriverCheckmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the explicit addView decides attachment.
    View root = inflater.inflate(R.layout.list_item_mutli_co_driver_checkmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMutliCoDriverCheckmarksBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be named in the exception.
    int id;
    // If nameCheckBox is missing, the search stops there and the exception names
    // R.id.nameCheckBox; nameTextView is checked only after the checkbox is found.
    missingId: {
      id = R.id.nameCheckBox;
      CheckBox nameCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (nameCheckBox == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ListItemMutliCoDriverCheckmarksBinding((ConstraintLayout) rootView, nameCheckBox,
          nameTextView);
    }
    // Reached only after a break, with id set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
