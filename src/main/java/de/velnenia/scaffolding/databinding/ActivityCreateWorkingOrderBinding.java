/*
 * Wraps the create-working-order screen, whose root is a RelativeLayout, exposing a download
 * progress bar, a TabLayout and a DynamicSwipeViewPager. inflate builds the tree and calls bind.
 * bind searches the root's children for each id in a fixed order and throws a NullPointerException
 * naming the first one it cannot find.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.utilities.views.DynamicSwipeViewPager;

public final class ActivityCreateWorkingOrderBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBarDownloadingWorkingOrders;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final DynamicSwipeViewPager viewPager;

  private ActivityCreateWorkingOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBarDownloadingWorkingOrders, @NonNull TabLayout tabs,
      @NonNull DynamicSwipeViewPager viewPager) {
    this.rootView = rootView;
    this.progressBarDownloadingWorkingOrders = progressBarDownloadingWorkingOrders;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateWorkingOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the full inflate with a null parent and false, leaving the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateWorkingOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout-param creation here. Attaching happens on the next lines, and
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_working_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateWorkingOrderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Three lookups run in order: progress bar, tabs, pager. Each null jumps straight to the
    // exception with id still set to the id just tried.
    missingId: {
      id = R.id.progressBar_downloadingWorkingOrders;
      ProgressBar progressBarDownloadingWorkingOrders = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownloadingWorkingOrders == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      DynamicSwipeViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The three children have been found by this point; the remaining failure is a
      // ClassCastException if the root is not a RelativeLayout.
      return new ActivityCreateWorkingOrderBinding((RelativeLayout) rootView,
          progressBarDownloadingWorkingOrders, tabs, viewPager);
    }
    // Only reached via a break; turns the failed numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
