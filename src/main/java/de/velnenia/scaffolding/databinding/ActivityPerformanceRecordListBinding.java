/*
 * Binds the performance record list layout: a CoordinatorLayout root holding a
 * FloatingActionsMenu, a RecyclerView and a SwipeRefreshLayout. inflate creates the layout and
 * passes the root to bind, which looks up fab, list and refreshLayout in that order and throws on
 * the first missing one; the fields never change afterwards.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import de.velnenia.scaffolding.R;

public final class ActivityPerformanceRecordListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionsMenu fab;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private ActivityPerformanceRecordListBinding(@NonNull CoordinatorLayout rootView, @NonNull FloatingActionsMenu fab, @NonNull RecyclerView list, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.fab = fab;
    this.list = list;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPerformanceRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPerformanceRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root layout parameters from it even when it is not attached.
    View root = inflater.inflate(R.layout.activity_performance_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPerformanceRecordListBinding bind(@NonNull View rootView) {
    int id;
    // The block ends either by returning a complete binding or by breaking out with id set to the
    // missing view.
    missingId: {
      id = R.id.fab;
      // A view of a class other than FloatingActionsMenu under this id throws ClassCastException
      // here.
      FloatingActionsMenu fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Only a CoordinatorLayout root passes this cast.
      return new ActivityPerformanceRecordListBinding((CoordinatorLayout) rootView, fab, list, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
