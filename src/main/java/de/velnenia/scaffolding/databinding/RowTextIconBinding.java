/*
 * Gives typed access to the row_text_icon layout, whose RelativeLayout root holds a subject and
 * body text, an image inside its own container, a notification counter, a divider and a
 * ConstraintLayout container. inflate builds the tree and hands its root to bind. bind resolves
 * all seven children in a fixed order and builds the binding only when every one is present. It is
 * also called by other bindings to wrap an embedded row.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class RowTextIconBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView body;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final AppCompatTextView notificationCounter;

  @NonNull
  public final AppCompatTextView subject;

  private RowTextIconBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatTextView body,
      @NonNull ConstraintLayout container, @NonNull View divider, @NonNull AppCompatImageView image,
      @NonNull FrameLayout imageContainer, @NonNull AppCompatTextView notificationCounter,
      @NonNull AppCompatTextView subject) {
    this.rootView = rootView;
    this.body = body;
    this.container = container;
    this.divider = divider;
    this.image = image;
    this.imageContainer = imageContainer;
    this.notificationCounter = notificationCounter;
    this.subject = subject;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTextIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTextIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root get layout params from parent while returning
    // the root itself. The root is then added by hand, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.row_text_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTextIconBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view is reported by its resource name.
    int id;
    // The labeled block acts as an early exit: any failed lookup breaks straight to the error path
    // below with id still set, skipping the constructor.
    missingId: {
      // The lookups run in this order, so the first absent view wins. If both body and subject are
      // missing, the message names body.
      id = R.id.body;
      AppCompatTextView body = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      // Kept as a plain View with no cast, so the divider may be any view type in the layout.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.notificationCounter;
      AppCompatTextView notificationCounter = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (notificationCounter == null) {
        break missingId;
      }

      id = R.id.subject;
      AppCompatTextView subject = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      // Every child has been found by now. The root must still be a RelativeLayout, or the cast
      // throws ClassCastException.
      return new RowTextIconBinding((RelativeLayout) rootView, body, container, divider, image,
          imageContainer, notificationCounter, subject);
    }
    // The message ends in the failing id's full resource name, of the form package:id/image when
    // the image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
