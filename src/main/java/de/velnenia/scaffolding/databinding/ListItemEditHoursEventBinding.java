/*
 * Gives typed access to the views of an hours-event row: two text views, an overflow button and a
 * LinearLayout container, all under a ConstraintLayout root. inflate loads the layout, attaches it
 * to the parent only when asked, and passes it to bind. bind looks up comments, eventOverflow,
 * members and summary in that order. It stops at the first one that is absent and throws with its
 * resource name.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code list_item_edit_hours_event}.
 */
public final class ListItemEditHoursEventBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView comments;

  @NonNull
  public final ImageButton eventOverflow;

  /**
   * bind casts the view with id members to LinearLayout, so a different container type there fails
   * with ClassCastException.
   */
  @NonNull
  public final LinearLayout members;

  @NonNull
  public final TextView summary;

  private ListItemEditHoursEventBinding(@NonNull ConstraintLayout rootView, @NonNull TextView comments,
      @NonNull ImageButton eventOverflow, @NonNull LinearLayout members,
      @NonNull TextView summary) {
    this.rootView = rootView;
    this.comments = comments;
    this.eventOverflow = eventOverflow;
    this.members = members;
    this.summary = summary;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ListItemEditHoursEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is inflated detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEditHoursEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the row layout params from the parent's
    // type without adding it; the addView below performs the attach.
    View root = inflater.inflate(R.layout.list_item_edit_hours_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEditHoursEventBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be named in the exception.
    int id;
    // Every lookup first stores its id, so the code after the block knows which view was missing.
    // For example, id equals R.id.members when comments and eventOverflow were found but members
    // was not.
    missingId: {
      id = R.id.comments;
      TextView comments = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.eventOverflow;
      ImageButton eventOverflow = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (eventOverflow == null) {
        break missingId;
      }

      id = R.id.members;
      LinearLayout members = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (members == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      return new ListItemEditHoursEventBinding((ConstraintLayout) rootView, comments, eventOverflow,
          members, summary);
    }
    // Reached only through a break; getResourceName gives the full name of the failing id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
