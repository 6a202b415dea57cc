/*
 * Gives typed access to the tab_administer_item layout, whose SwipeRefreshLayout root holds a
 * RecyclerView and a placeholder text. inflate builds the tree and delegates to bind. bind looks
 * up the two children by id and exposes the root both through getRoot and as swipeLayout. A
 * missing child makes it throw with that child's resource name.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class TabAdministerItemBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView customersRv;

  @NonNull
  public final TextView noItemsPlaceholder;

  /**
   * The same object as rootView, because bind takes it from the root rather than looking it up by
   * id.
   */
  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  private TabAdministerItemBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView customersRv, @NonNull TextView noItemsPlaceholder,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.customersRv = customersRv;
    this.noItemsPlaceholder = noItemsPlaceholder;
    this.swipeLayout = swipeLayout;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabAdministerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabAdministerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; with attach false the returned view is the
    // SwipeRefreshLayout root, added by hand when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tab_administer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabAdministerItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view is reported by its resource name.
    int id;
    // Only customersRv and noItemsPlaceholder go through lookups, in that order; a failure breaks
    // out with id naming the one not found.
    missingId: {
      id = R.id.customersRv;
      RecyclerView customersRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (customersRv == null) {
        break missingId;
      }

      id = R.id.noItemsPlaceholder;
      TextView noItemsPlaceholder = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noItemsPlaceholder == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is the swipe layout; a root of another type
      // fails this cast with ClassCastException, not the missing-id message.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      return new TabAdministerItemBinding((SwipeRefreshLayout) rootView, customersRv,
          noItemsPlaceholder, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
