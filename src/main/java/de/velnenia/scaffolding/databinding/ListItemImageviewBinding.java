/*
 * Holds the seven views of an image list row under a RelativeLayout root: the image and its frame,
 * a file-type label, a progress bar, a selection view and two text views. inflate loads the
 * layout, attaches it to a parent only on request, and passes it to bind. bind looks the views up
 * one at a time in field order and throws naming the first id it cannot resolve, so a binding
 * exists only when all seven views are present.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code list_item_imageview}.
 */
public final class ListItemImageviewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView baseImageView;

  @NonNull
  public final AppCompatTextView fileTypeIndicator;

  @NonNull
  public final FrameLayout imageViewLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Kept as a plain View; bind applies no cast to it, so any view type with this id is accepted.
   */
  @NonNull
  public final View selection;

  @NonNull
  public final TextView uploadSelection;

  @NonNull
  public final TextView waitForWifi;

  /**
   * Reachable only from bind, so every argument has been checked as non-null.
   */
  private ListItemImageviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView baseImageView, @NonNull AppCompatTextView fileTypeIndicator,
      @NonNull FrameLayout imageViewLayout, @NonNull ProgressBar progressBar, @NonNull View selection,
      @NonNull TextView uploadSelection, @NonNull TextView waitForWifi) {
    this.rootView = rootView;
    this.baseImageView = baseImageView;
    this.fileTypeIndicator = fileTypeIndicator;
    this.imageViewLayout = imageViewLayout;
    this.progressBar = progressBar;
    this.selection = selection;
    this.uploadSelection = uploadSelection;
    this.waitForWifi = waitForWifi;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ListItemImageviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent there are no parent layout params, and the caller must
    // attach getRoot() later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemImageviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the layout params match the parent;
    // attachment happens below only when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_imageview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemImageviewBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be named in the exception.
    int id;
    // Lookups run in a fixed order, and the first null breaks out of the block; id then names the
    // failure. For example, id is R.id.progressBar when the image, file-type label and frame were
    // found but the progress bar was not.
    missingId: {
      id = R.id.baseImageView;
      ImageView baseImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (baseImageView == null) {
        break missingId;
      }

      id = R.id.fileTypeIndicator;
      AppCompatTextView fileTypeIndicator =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (fileTypeIndicator == null) {
        break missingId;
      }

      id = R.id.imageViewLayout;
      FrameLayout imageViewLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageViewLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.selection;
      // The one lookup without a cast, matching the View-typed field.
      View selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.uploadSelection;
      TextView uploadSelection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (uploadSelection == null) {
        break missingId;
      }

      id = R.id.waitForWifi;
      TextView waitForWifi = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (waitForWifi == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new ListItemImageviewBinding((RelativeLayout) rootView, baseImageView, fileTypeIndicator,
          imageViewLayout, progressBar, selection, uploadSelection, waitForWifi);
    }
    // getResourceName maps the stored id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
