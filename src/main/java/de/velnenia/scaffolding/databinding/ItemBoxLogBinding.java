/*
 * Holds the views of one log entry row: text views, two image views, a frame container and a
 * nested sub-log section that is bound through its own holder. bind looks up the IDs in a fixed
 * order and delegates the included sub-log view to ItemBoxSubLogBinding.bind. It builds the holder
 * only when every lookup succeeds; a single missing view aborts the whole construction with an
 * exception naming it.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemBoxLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final ImageView executedState;

  @NonNull
  public final ImageView origin;

  @NonNull
  public final FrameLayout subContainer;

  /**
   * Nested holder for the included sub-log layout; its root is the view found under R.id.subLog
   * and is reachable through subLog.getRoot().
   */
  @NonNull
  public final ItemBoxSubLogBinding subLog;

  @NonNull
  public final TextView timestamp;

  private ItemBoxLogBinding(@NonNull LinearLayout rootView, @NonNull TextView action, @NonNull ImageView executedState, @NonNull ImageView origin, @NonNull FrameLayout subContainer, @NonNull ItemBoxSubLogBinding subLog, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.action = action;
    this.executedState = executedState;
    this.origin = origin;
    this.subContainer = subContainer;
    this.subLog = subLog;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoxLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoxLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_box_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoxLogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.executedState;
      ImageView executedState = ViewBindings.findChildViewById(rootView, id);
      if (executedState == null) {
        break missingId;
      }

      id = R.id.origin;
      ImageView origin = ViewBindings.findChildViewById(rootView, id);
      if (origin == null) {
        break missingId;
      }

      id = R.id.subContainer;
      FrameLayout subContainer = ViewBindings.findChildViewById(rootView, id);
      if (subContainer == null) {
        break missingId;
      }

      id = R.id.subLog;
      // Looked up as a plain View because it is only the root of the included layout; its children
      // are resolved by the nested bind call below.
      View subLog = ViewBindings.findChildViewById(rootView, id);
      if (subLog == null) {
        break missingId;
      }
      // The nested bind can throw its own missing-view error for imageView or textView, and it
      // casts this view to LinearLayout, so the included layout's root must be one.
      ItemBoxSubLogBinding binding_subLog = ItemBoxSubLogBinding.bind(subLog);

      // id is reassigned only after the nested bind returns, so a failure inside it is reported by
      // the nested holder's message, not by this method's error path.
      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      return new ItemBoxLogBinding((LinearLayout) rootView, action, executedState, origin, subContainer, binding_subLog, timestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
