/*
 * Binds the fragment_time_tracking_overview layout, a ScrollView root holding several text views,
 * a LinearLayout task wrapper and two RecyclerViews for team and vehicles. bind looks up all eight
 * children in a fixed order and builds the binding only when every one is present; otherwise it
 * throws with the resource name of the first missing view. The inflate methods only produce the
 * root view and hand it to bind.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentTimeTrackingOverviewBinding {
  /**
   * Kept private; getRoot returns it typed as ScrollView, matching the cast in bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView stateInfo;

  @NonNull
  public final TextView task;

  @NonNull
  public final TextView taskText;

  /**
   * If a view with the taskWrapper ID is of another class, bind throws ClassCastException rather
   * than the missing-view error.
   */
  @NonNull
  public final LinearLayout taskWrapper;

  @NonNull
  public final RecyclerView team;

  @NonNull
  public final TextView teamText;

  @NonNull
  public final RecyclerView vehicles;

  @NonNull
  public final TextView vehiclesText;

  private FragmentTimeTrackingOverviewBinding(@NonNull ScrollView rootView,
      @NonNull TextView stateInfo, @NonNull TextView task, @NonNull TextView taskText,
      @NonNull LinearLayout taskWrapper, @NonNull RecyclerView team, @NonNull TextView teamText,
      @NonNull RecyclerView vehicles, @NonNull TextView vehiclesText) {
    this.rootView = rootView;
    this.stateInfo = stateInfo;
    this.task = task;
    this.taskText = taskText;
    this.taskWrapper = taskWrapper;
    this.team = team;
    this.teamText = teamText;
    this.vehicles = vehicles;
    this.vehiclesText = vehiclesText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeTrackingOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment, so the root's XML layout parameters are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeTrackingOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so the returned view is this layout's root; attaching, if asked
    // for, happens afterwards through addView on a parent that must be non-null.
    View root = inflater.inflate(R.layout.fragment_time_tracking_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeTrackingOverviewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's ID.
    int id;
    missingId: {
      // The order of these checks decides the error; with task and team both missing, id is
      // R.id.task when the block is left, since task is checked first.
      id = R.id.stateInfo;
      TextView stateInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stateInfo == null) {
        break missingId;
      }

      id = R.id.task;
      TextView task = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (task == null) {
        break missingId;
      }

      id = R.id.taskText;
      TextView taskText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (taskText == null) {
        break missingId;
      }

      id = R.id.taskWrapper;
      LinearLayout taskWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (taskWrapper == null) {
        break missingId;
      }

      id = R.id.team;
      RecyclerView team = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (team == null) {
        break missingId;
      }

      id = R.id.teamText;
      TextView teamText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (teamText == null) {
        break missingId;
      }

      id = R.id.vehicles;
      RecyclerView vehicles = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (vehicles == null) {
        break missingId;
      }

      id = R.id.vehiclesText;
      TextView vehiclesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vehiclesText == null) {
        break missingId;
      }

      // Reached only after eight successful lookups; the ScrollView cast of the root is the last
      // step that can fail.
      return new FragmentTimeTrackingOverviewBinding((ScrollView) rootView, stateInfo, task,
          taskText, taskWrapper, team, teamText, vehicles, vehiclesText);
    }
    // id is assigned before every break, so it is always set here, and the resources come from the
    // same root that was searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
