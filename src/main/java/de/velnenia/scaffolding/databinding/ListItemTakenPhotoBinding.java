/*
 * Wraps the list_item_taken_photo layout: a FrameLayout root holding a counter TextView and an
 * ImageView. inflate builds the tree and hands it to bind. bind must find both children, counter
 * first and then image, or it throws an exception naming the missing one. The class does not
 * implement ViewBinding, so getRoot is a plain method and instances cannot be passed to code that
 * expects that interface.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code list_item_taken_photo}.
 */
public final class ListItemTakenPhotoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView counter;

  @NonNull
  public final ImageView image;

  private ListItemTakenPhotoBinding(@NonNull FrameLayout rootView, @NonNull TextView counter, @NonNull ImageView image) {
    this.rootView = rootView;
    this.counter = counter;
    this.image = image;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTakenPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTakenPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. attachToParent true with a null parent would
    // fail at addView.
    View root = inflater.inflate(R.layout.list_item_taken_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTakenPhotoBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives one exit for every missing view. id records which lookup failed, so
    // the message after the block can name it.
    missingId: {
      id = R.id.counter;
      TextView counter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The cast throws ClassCastException rather than the missing-view exception when rootView is
      // not a FrameLayout.
      return new ListItemTakenPhotoBinding((FrameLayout) rootView, counter, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
