/*
 * Gives typed access to the item_performance_record layout. That is a LinearLayout root holding a
 * CheckBox and four TextViews: quantity, reportedQuantity, subtitle and title. bind resolves the
 * five children in the order of the fields and builds the binding only when all are found.
 * Otherwise it throws a NullPointerException naming the first missing id. Both inflate overloads
 * produce the view tree and then call bind.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemPerformanceRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final TextView reportedQuantity;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, and every argument has already passed a null check.
   */
  private ItemPerformanceRecordBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox, @NonNull TextView quantity, @NonNull TextView reportedQuantity, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.quantity = quantity;
    this.reportedQuantity = reportedQuantity;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPerformanceRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPerformanceRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, and attaching is done explicitly below.
    // attachToParent true with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.item_performance_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPerformanceRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // checkBox is checked first. For example, if checkBox and title are both missing, the
      // message names checkBox and title is never looked up.
      id = R.id.checkBox;
      // Each lookup searches the children of rootView and returns null when the id is absent,
      // which sends control to the error path.
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.reportedQuantity;
      TextView reportedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (reportedQuantity == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // title is the last lookup, so reaching the constructor means all five ids were found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemPerformanceRecordBinding((LinearLayout) rootView, checkBox, quantity, reportedQuantity, subtitle, title);
    }
    // id holds the lookup that broke out of the block, and its resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
