/*
 * Gives typed access to the item_measurement layout. That is a LinearLayout root with a
 * childContainer LinearLayout, two ImageViews (collapse and overflow) and three TextViews
 * (description, quantity and serviceItemNo). An instance is built only in bind, after all six
 * lookups succeed, so callers can use every field without null checks. The inflate overloads
 * create the view tree and hand it to bind, and the one-argument form inflates with no parent and
 * does not attach.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemMeasurementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout childContainer;

  @NonNull
  public final ImageView collapse;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView overflow;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final TextView serviceItemNo;

  /**
   * Only bind calls this, and it passes six children already checked for null. The root stays
   * private and is exposed through getRoot.
   */
  private ItemMeasurementBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout childContainer, @NonNull ImageView collapse, @NonNull TextView description, @NonNull ImageView overflow, @NonNull TextView quantity, @NonNull TextView serviceItemNo) {
    this.rootView = rootView;
    this.childContainer = childContainer;
    this.collapse = collapse;
    this.description = description;
    this.overflow = overflow;
    this.quantity = quantity;
    this.serviceItemNo = serviceItemNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMeasurementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMeasurementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root parent-appropriate layout params. Attaching
    // is done separately below and requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_measurement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMeasurementBinding bind(@NonNull View rootView) {
    // id is declared outside the block so that the error path after it can still read the last
    // value assigned.
    int id;
    missingId: {
      // Lookups run in the order of the fields. For example, with collapse and quantity both
      // absent, childContainer succeeds, collapse fails, and the message names only collapse.
      id = R.id.childContainer;
      // The search runs through the root's children. A wrong widget type under an id throws
      // ClassCastException at this assignment instead of yielding null.
      LinearLayout childContainer = ViewBindings.findChildViewById(rootView, id);
      if (childContainer == null) {
        break missingId;
      }

      id = R.id.collapse;
      ImageView collapse = ViewBindings.findChildViewById(rootView, id);
      if (collapse == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.overflow;
      ImageView overflow = ViewBindings.findChildViewById(rootView, id);
      if (overflow == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.serviceItemNo;
      TextView serviceItemNo = ViewBindings.findChildViewById(rootView, id);
      if (serviceItemNo == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemMeasurementBinding((LinearLayout) rootView, childContainer, collapse, description, overflow, quantity, serviceItemNo);
    }
    // Converts the failed numeric id to its full resource name so the NullPointerException message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
