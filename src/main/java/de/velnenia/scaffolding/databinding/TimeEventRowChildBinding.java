/*
 * Maps a LinearLayout row holding three text views, hourSum, state and timeSpan. bind looks them
 * up in that order and throws naming the first one it cannot find.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class TimeEventRowChildBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hourSum;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView timeSpan;

  private TimeEventRowChildBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hourSum,
      @NonNull TextView state,
      @NonNull TextView timeSpan) {
    this.rootView = rootView;
    this.hourSum = hourSum;
    this.state = state;
    this.timeSpan = timeSpan;
  }

  /**
   * The class does not implement ViewBinding, so getRoot here is a plain method.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeEventRowChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeEventRowChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.time_event_row_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeEventRowChildBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup; if state and timeSpan are both absent, the break fires at
    // state and only state is reported.
    missingId: {
      id = R.id.hourSum;
      TextView hourSum = ViewBindings.findChildViewById(rootView, id);
      if (hourSum == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.timeSpan;
      TextView timeSpan = ViewBindings.findChildViewById(rootView, id);
      if (timeSpan == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; another root type throws ClassCastException.
      return new TimeEventRowChildBinding((LinearLayout) rootView, hourSum, state, timeSpan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
