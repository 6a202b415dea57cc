/*
 * Binds the fragment_team_selection layout, a RelativeLayout root holding a plain View named
 * fakeScrollBar, the RecyclerView rvTeam and the SwipeRefreshLayout swipe2Refresh. Both inflate
 * methods end in bind, which resolves the three children in order and throws on the first missing
 * one.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentTeamSelectionBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain View, so bind makes no cast for it and accepts any view class with this ID.
   */
  @NonNull
  public final View fakeScrollBar;

  @NonNull
  public final RecyclerView rvTeam;

  @NonNull
  public final SwipeRefreshLayout swipe2Refresh;

  private FragmentTeamSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull View fakeScrollBar, @NonNull RecyclerView rvTeam,
      @NonNull SwipeRefreshLayout swipe2Refresh) {
    this.rootView = rootView;
    this.fakeScrollBar = fakeScrollBar;
    this.rvTeam = rvTeam;
    this.swipe2Refresh = swipe2Refresh;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeamSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeamSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the root itself is returned to bind; when attachToParent is true,
    // the view is added to a parent that must not be null.
    View root = inflater.inflate(R.layout.fragment_team_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeamSelectionBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's ID.
    int id;
    missingId: {
      id = R.id.fakeScrollBar;
      // This is checked first, so if both fakeScrollBar and rvTeam are missing, the message names
      // fakeScrollBar.
      View fakeScrollBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeScrollBar == null) {
        break missingId;
      }

      id = R.id.rvTeam;
      RecyclerView rvTeam = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvTeam == null) {
        break missingId;
      }

      id = R.id.swipe2Refresh;
      SwipeRefreshLayout swipe2Refresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipe2Refresh == null) {
        break missingId;
      }

      // The RelativeLayout cast of the root comes last, after all three children were found.
      return new FragmentTeamSelectionBinding((RelativeLayout) rootView, fakeScrollBar, rvTeam,
          swipe2Refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
