/*
 * Holds typed references to the views of the activity_project_adm_list layout: a CoordinatorLayout
 * root with a SwipeRefreshLayout, a RecyclerView, a placeholder TextView and a
 * FloatingActionButton. Either inflate overload builds the view tree and passes its root to bind,
 * and bind can also be called on a root inflated elsewhere. bind looks up each view by id and
 * either returns a fully filled instance or throws, so every public field is non-null once an
 * instance exists.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.velnenia.scaffolding.R;

public final class ActivityProjectAdmListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipe2Refresh;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Private, so instances come only from bind, and only after all four lookups have succeeded.
   */
  private ActivityProjectAdmListBinding(@NonNull CoordinatorLayout rootView, @NonNull SwipeRefreshLayout swipe2Refresh, @NonNull RecyclerView rv, @NonNull TextView placeholder, @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.swipe2Refresh = swipe2Refresh;
    this.rv = rv;
    this.placeholder = placeholder;
    this.fab = fab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectAdmListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectAdmListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // without adding the view; the adding is done below, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_project_adm_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProjectAdmListBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the id being looked up when a break leaves the block, so the exception names the
    // first view not found; for example, if rv is missing the message names R.id.rv and
    // placeholder and fab are never looked up.
    missingId: {
      id = R.id.swipe2Refresh;
      SwipeRefreshLayout swipe2Refresh = ViewBindings.findChildViewById(rootView, id);
      if (swipe2Refresh == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // The cast assumes rootView is this layout's CoordinatorLayout root; a root of another view
      // type throws ClassCastException here.
      return new ActivityProjectAdmListBinding((CoordinatorLayout) rootView, swipe2Refresh, rv, placeholder, fab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
