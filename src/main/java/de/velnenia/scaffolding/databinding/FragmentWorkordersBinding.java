/*
 * Binds the work orders layout: a FrameLayout with a RecyclerView, a TextView and a plain View
 * named fakeScrollBar. It implements ViewBinding, so callers can hold it through that interface
 * and get the root with getRoot. bind looks up recyclerView, noWorkingOrders and fakeScrollBar in
 * that order and throws on the first one absent, so a returned instance has all three.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class FragmentWorkordersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView noWorkingOrders;

  /**
   * Typed as plain View, so any view class under R.id.fakeScrollBar is accepted, and callers get
   * only View methods unless they cast.
   */
  @NonNull
  public final View fakeScrollBar;

  private FragmentWorkordersBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView noWorkingOrders, @NonNull View fakeScrollBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.noWorkingOrders = noWorkingOrders;
    this.fakeScrollBar = fakeScrollBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkordersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkordersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; adding the root happens below and
    // only on request.
    View root = inflater.inflate(R.layout.fragment_workorders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkordersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.noWorkingOrders;
      TextView noWorkingOrders = ViewBindings.findChildViewById(rootView, id);
      if (noWorkingOrders == null) {
        break missingId;
      }

      id = R.id.fakeScrollBar;
      // Unlike the two lookups before it, this one cannot fail with a ClassCastException, because
      // any view found is a View.
      View fakeScrollBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeScrollBar == null) {
        break missingId;
      }

      return new FragmentWorkordersBinding((FrameLayout) rootView, recyclerView, noWorkingOrders, fakeScrollBar);
    }
    // Example: if recyclerView is present but noWorkingOrders is not, id equals
    // R.id.noWorkingOrders and fakeScrollBar is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
