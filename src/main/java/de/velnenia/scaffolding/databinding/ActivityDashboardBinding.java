/*
 * Holds typed references to the dashboard layout's views: a ConstraintLayout root, a RecyclerView
 * and a ProgressBar. A caller either calls inflate, which inflates the layout and hands its root
 * to bind, or passes an already inflated root straight to bind. bind looks up each child by id and
 * builds the object, and getRoot returns the root for the host to display.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityDashboardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView dashboardList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private, so bind is the only way to create an instance, and every instance holds non-null
   * views taken from one inflated tree.
   */
  private ActivityDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView dashboardList, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.dashboardList = dashboardList;
    this.progressBar = progressBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that fit it. With attachToRoot
    // true, inflate would return the parent instead of the root, so attaching is done by hand
    // below and bind still receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.dashboardList;
      RecyclerView dashboardList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new ActivityDashboardBinding((ConstraintLayout) rootView, dashboardList, progressBar);
    }
    // If dashboardList is found but progressBar is not, id still holds R.id.progressBar here, so
    // the message gives that entry's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
