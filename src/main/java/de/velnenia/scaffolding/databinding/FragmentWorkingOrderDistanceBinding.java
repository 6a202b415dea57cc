/*
 * Binds the fragment_working_order_distance layout, a RelativeLayout root holding one
 * RecyclerView. bind finds that RecyclerView by its ID and throws if it is absent, so the public
 * field is never null.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentWorkingOrderDistanceBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name differs from the ID recyclerView_workingOrders, which is what bind uses for the
   * lookup.
   */
  @NonNull
  public final RecyclerView recyclerViewWorkingOrders;

  private FragmentWorkingOrderDistanceBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerViewWorkingOrders) {
    this.rootView = rootView;
    this.recyclerViewWorkingOrders = recyclerViewWorkingOrders;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkingOrderDistanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkingOrderDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflate call so the root, not the parent, reaches bind; the
    // parent is needed for addView when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_working_order_distance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkingOrderDistanceBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's ID.
    int id;
    missingId: {
      // The ID contains an underscore, so a missing view reports the resource name with that
      // underscore, not the field name.
      id = R.id.recyclerView_workingOrders;
      RecyclerView recyclerViewWorkingOrders = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewWorkingOrders == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after the lookup, so a missing list is reported
      // before a wrong root type would be.
      return new FragmentWorkingOrderDistanceBinding((RelativeLayout) rootView,
          recyclerViewWorkingOrders);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
