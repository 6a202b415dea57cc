/*
 * Holds typed references to the views of one gallery media tile: the image and its overlay, a
 * selection checkbox, an icon row with a description, and a progress bar. Both inflate overloads
 * end in bind, the only place the view tree is searched. bind either returns an instance with
 * every field set or throws, so no public field is null once an instance exists. The references
 * are final and are never reassigned.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import de.velnenia.scaffolding.R;

/**
 * Views of R.layout.recyclerview_gallery_media_item, one media tile of a gallery grid. The root is the
 * tile layout itself.
 */
public final class RecyclerviewGalleryMediaItemBinding {
  /**
   * Reached through getRoot; the same object is also stored in layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageOverlay;

  @NonNull
  public final CheckBox checkboxImage;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView description;

  @NonNull
  public final ProgressBar progressBar;

  private RecyclerviewGalleryMediaItemBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout, @NonNull FrameLayout imageLayout, @NonNull ImageView imageView, @NonNull ImageView imageOverlay, @NonNull CheckBox checkboxImage, @NonNull LinearLayout iconLayout, @NonNull ImageView icon, @NonNull TextView description, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.layout = layout;
    this.imageLayout = imageLayout;
    this.imageView = imageView;
    this.imageOverlay = imageOverlay;
    this.checkboxImage = checkboxImage;
    this.iconLayout = iconLayout;
    this.icon = icon;
    this.description = description;
    this.progressBar = progressBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewGalleryMediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from the XML are not resolved against any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewGalleryMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters; attaching
    // happens separately below, so false is always given here. When attachToParent is true, parent
    // must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.recyclerview_gallery_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewGalleryMediaItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a break fires it still holds the id that was not
    // found, and the message below is built from it.
    int id;
    // Lookups run in a fixed order and the first null leaves the block; for example, if icon and
    // description are both absent, the break fires at icon and only icon is named in the
    // exception.
    missingId: {
      id = R.id.image_layout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_overlay;
      ImageView imageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageOverlay == null) {
        break missingId;
      }

      id = R.id.checkboxImage;
      CheckBox checkboxImage = ViewBindings.findChildViewById(rootView, id);
      if (checkboxImage == null) {
        break missingId;
      }

      id = R.id.iconLayout;
      LinearLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout and passed twice, as the private root and as layout; a
      // root of any other type throws ClassCastException here.
      return new RecyclerviewGalleryMediaItemBinding((RelativeLayout) rootView, (RelativeLayout) rootView, imageLayout, imageView, imageOverlay, checkboxImage, iconLayout, icon, description, progressBar);
    }
    // Reached only through a break; getResourceName gives the full name in the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
