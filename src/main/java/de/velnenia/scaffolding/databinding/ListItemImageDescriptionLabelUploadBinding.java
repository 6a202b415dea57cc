/*
 * Binds an image row made of a FrameLayout root holding an image and a clear button. inflate loads
 * the layout and hands it to bind. bind finds clearButton and then img by id, and throws naming
 * the first missing id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code list_item_image_description_label_upload}.
 */
public final class ListItemImageDescriptionLabelUploadBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind casts the view with id clearButton to AppCompatImageButton, so that view must be of that
   * class or a subclass.
   */
  @NonNull
  public final AppCompatImageButton clearButton;

  @NonNull
  public final AppCompatImageView img;

  private ListItemImageDescriptionLabelUploadBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton clearButton, @NonNull AppCompatImageView img) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.img = img;
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ListItemImageDescriptionLabelUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemImageDescriptionLabelUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the layout params; attaching is left to the explicit addView.
    View root = inflater.inflate(R.layout.list_item_image_description_label_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemImageDescriptionLabelUploadBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be named in the exception.
    int id;
    // When clearButton is absent, img is never searched, and id still equals R.id.clearButton at
    // the throw.
    missingId: {
      id = R.id.clearButton;
      AppCompatImageButton clearButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.img;
      AppCompatImageView img = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a FrameLayout.
      return new ListItemImageDescriptionLabelUploadBinding((FrameLayout) rootView, clearButton,
          img);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
