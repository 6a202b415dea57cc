/*
 * Holds the date header row of item_header_working_order_date, a LinearLayout with one text view.
 * The text view's resource ID uses the form textView_date, while the field is textViewDate. bind
 * maps one to the other and throws if the ID is not found below the root.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemHeaderWorkingOrderDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewDate;

  private ItemHeaderWorkingOrderDateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewDate) {
    this.rootView = rootView;
    this.textViewDate = textViewDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderWorkingOrderDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderWorkingOrderDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachment is a separate step that requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_header_working_order_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderWorkingOrderDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This ID must match the one in the layout exactly, or bind throws with its name.
      id = R.id.textView_date;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root.
      return new ItemHeaderWorkingOrderDateBinding((LinearLayout) rootView, textViewDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
