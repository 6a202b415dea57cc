/*
 * Exposes the views of the activity_room_structure_list layout: a LinearLayout root with a
 * Toolbar, a TabLayout, a SwipeRefreshLayout and a ViewPager2. Both inflate overloads end in bind,
 * which fetches the views in the order toolbar, tabLayout, refreshLayout, pager and stops at the
 * first one it cannot find. A returned instance therefore always holds all four views, and a
 * failed bind throws an exception naming the missing id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import de.velnenia.scaffolding.R;

public final class ActivityRoomStructureListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Private, so the only way to get an instance is through bind after every lookup has returned a
   * view.
   */
  private ActivityRoomStructureListBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TabLayout tabLayout, @NonNull SwipeRefreshLayout refreshLayout, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
    this.refreshLayout = refreshLayout;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomStructureListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomStructureListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the layout params; the explicit addView below
    // does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_room_structure_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomStructureListBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the labeled block skips the constructor and falls through to the throw, with
    // id still set to the failed lookup; for example, a layout without a pager resolves the first
    // three views and reports R.id.pager.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Assumes the root passed in is a LinearLayout; a root of any other type throws
      // ClassCastException.
      return new ActivityRoomStructureListBinding((LinearLayout) rootView, toolbar, tabLayout, refreshLayout, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
