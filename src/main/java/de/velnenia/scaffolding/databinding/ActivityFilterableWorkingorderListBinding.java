/*
 * Binds the filterable working-order list, a CoordinatorLayout root with app bar, toolbar, tabs, a
 * ViewPager, a floating action button and a sync ProgressBar. bind looks up six children by id in
 * a fixed order and stops at the first one missing. The root is also exposed through the public
 * field root, so root and getRoot() return the same object.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityFilterableWorkingorderListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ProgressBar progressBarWOSync;

  /**
   * The same object as rootView, not a separate child; it needs no id lookup and can never be
   * missing.
   */
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind with all views non-null.
   */
  private ActivityFilterableWorkingorderListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FloatingActionButton fab, @NonNull ViewPager pager,
      @NonNull ProgressBar progressBarWOSync, @NonNull CoordinatorLayout root,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.fab = fab;
    this.pager = pager;
    this.progressBarWOSync = progressBarWOSync;
    this.root = root;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterableWorkingorderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterableWorkingorderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching during inflation would make inflate return
    // the parent, which bind cannot use.
    View root = inflater.inflate(R.layout.activity_filterable_workingorder_list, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterableWorkingorderListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookup order is appbar, fab, pager, progressBarWOSync, tabLayout, toolbar. If appbar and
      // toolbar are both missing, only appbar is reported.
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.progressBarWOSync;
      ProgressBar progressBarWOSync = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBarWOSync == null) {
        break missingId;
      }

      // The root is cast directly and not looked up, so id keeps its last value; a root of the
      // wrong type throws ClassCastException here, before tabLayout is checked.
      CoordinatorLayout root = (CoordinatorLayout) rootView;

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root appears twice, once as the private rootView and once as the public root field.
      return new ActivityFilterableWorkingorderListBinding((CoordinatorLayout) rootView, appbar, fab, pager, progressBarWOSync, root, tabLayout, toolbar);
    }
    // Example: with appbar, fab and pager found but progressBarWOSync missing, id equals
    // R.id.progressBarWOSync and the message gives that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
