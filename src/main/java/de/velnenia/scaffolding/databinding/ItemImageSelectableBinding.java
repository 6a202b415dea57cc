/*
 * Holds the views of a selectable image tile with a FrameLayout root: the image, a selection
 * marker image and an overlay view. bind resolves image, selected and selectedOverlay by ID.
 * layout is not looked up at all but taken from the root, so layout and getRoot() refer to the
 * same FrameLayout.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemImageSelectableBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * Same object as rootView, exposed publicly under this name.
   */
  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final ImageView selected;

  @NonNull
  public final View selectedOverlay;

  private ItemImageSelectableBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull FrameLayout layout, @NonNull ImageView selected, @NonNull View selectedOverlay) {
    this.rootView = rootView;
    this.image = image;
    this.layout = layout;
    this.selected = selected;
    this.selectedOverlay = selectedOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageSelectableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageSelectableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; with attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.item_image_selectable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageSelectableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The cast happens before the remaining lookups, so a non-FrameLayout root throws
      // ClassCastException even if selected or selectedOverlay is also absent. id is not changed
      // here, since nothing is searched.
      FrameLayout layout = (FrameLayout) rootView;

      id = R.id.selected;
      ImageView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.selectedOverlay;
      // Kept as a plain View, so any view type works for the overlay.
      View selectedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectedOverlay == null) {
        break missingId;
      }

      return new ItemImageSelectableBinding((FrameLayout) rootView, image, layout, selected,
          selectedOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
