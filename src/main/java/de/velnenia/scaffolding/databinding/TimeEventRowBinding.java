/*
 * Gives typed access to the time_event_row layout: a RelativeLayout root with a checkbox, a
 * checked layout, three event texts and an events container. inflate builds the tree and hands its
 * root to bind. bind resolves the six children in a fixed order. It builds the binding only if all
 * are found, and otherwise throws naming the first missing id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class TimeEventRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final RelativeLayout checkedLayout;

  @NonNull
  public final TextView eventStatus;

  @NonNull
  public final TextView eventTime;

  @NonNull
  public final TextView eventTimeSpan;

  @NonNull
  public final LinearLayout events;

  private TimeEventRowBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkBox,
      @NonNull RelativeLayout checkedLayout, @NonNull TextView eventStatus,
      @NonNull TextView eventTime, @NonNull TextView eventTimeSpan, @NonNull LinearLayout events) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkedLayout = checkedLayout;
    this.eventStatus = eventStatus;
    this.eventTime = eventTime;
    this.eventTimeSpan = eventTimeSpan;
    this.events = events;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeEventRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeEventRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the row root with layout params from
    // parent. Attaching is done by hand afterwards, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.time_event_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeEventRowBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block to the error path, so the constructor below only
    // ever receives non-null children.
    missingId: {
      // The lookup order decides which id is reported: if checkBox and events are both absent, the
      // message names checkBox and events is never searched.
      id = R.id.checkBox;
      CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkedLayout;
      RelativeLayout checkedLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (checkedLayout == null) {
        break missingId;
      }

      id = R.id.eventStatus;
      TextView eventStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (eventStatus == null) {
        break missingId;
      }

      id = R.id.eventTime;
      TextView eventTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      id = R.id.eventTimeSpan;
      TextView eventTimeSpan = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (eventTimeSpan == null) {
        break missingId;
      }

      id = R.id.events;
      LinearLayout events = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (events == null) {
        break missingId;
      }

      // Runs only when all six children exist; the root must also be a RelativeLayout, or this
      // cast throws ClassCastException.
      return new TimeEventRowBinding((RelativeLayout) rootView, checkBox, checkedLayout,
          eventStatus, eventTime, eventTimeSpan, events);
    }
    // id holds the lookup that broke out, giving a message that ends in a name of the form
    // package:id/eventTime when that text is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
