/*
 * Holds typed references to the six child views of the view_text_row layout. inflate adds the
 * layout's views straight into the given parent, then bind searches that parent, so the parent
 * itself becomes getRoot. bind also works on an existing view tree. The lookup stops at the first
 * absent ID and throws with that ID's resource name.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ViewTextRowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView bodyLeft;

  @NonNull
  public final TextView bodyRight;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView subjectLeft;

  @NonNull
  public final TextView subjectRight;

  private ViewTextRowBinding(@NonNull View rootView, @NonNull TextView bodyLeft,
      @NonNull TextView bodyRight, @NonNull View divider, @NonNull ImageView image,
      @NonNull TextView subjectLeft, @NonNull TextView subjectRight) {
    this.rootView = rootView;
    this.bodyLeft = bodyLeft;
    this.bodyRight = bodyRight;
    this.divider = divider;
    this.image = image;
    this.subjectLeft = subjectLeft;
    this.subjectRight = subjectRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent throws NullPointerException with the message "parent" before anything is
    // inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, LayoutInflater.inflate attaches the inflated views to parent. That is
    // why bind searches parent and not a separate row view.
    inflater.inflate(R.layout.view_text_row, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTextRowBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.bodyLeft;
      TextView bodyLeft = ViewBindings.findChildViewById(rootView, id);
      if (bodyLeft == null) {
        break missingId;
      }

      id = R.id.bodyRight;
      TextView bodyRight = ViewBindings.findChildViewById(rootView, id);
      if (bodyRight == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.subjectLeft;
      TextView subjectLeft = ViewBindings.findChildViewById(rootView, id);
      if (subjectLeft == null) {
        break missingId;
      }

      id = R.id.subjectRight;
      TextView subjectRight = ViewBindings.findChildViewById(rootView, id);
      if (subjectRight == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view.
      return new ViewTextRowBinding(rootView, bodyLeft, bodyRight, divider, image, subjectLeft,
          subjectRight);
    }
    // getResourceName turns the numeric ID into its resource name for the message; for example,
    // when the divider is absent, the name of R.id.divider is used.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
