/*
 * Binds the list_item_timeentry layout: a LinearLayout root with a nested LinearLayout named
 * events and a TextView for the project name. bind checks events first and then txtProjectName. It
 * throws an exception naming whichever is missing first. No view is created here; the views are
 * only found.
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

public final class ListItemTimeentryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout events;

  @NonNull
  public final TextView txtProjectName;

  private ListItemTimeentryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout events,
      @NonNull TextView txtProjectName) {
    this.rootView = rootView;
    this.events = events;
    this.txtProjectName = txtProjectName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTimeentryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTimeentryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The inflater uses parent only for layout
    // params, and the view is added by the addView call below if requested.
    View root = inflater.inflate(R.layout.list_item_timeentry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTimeentryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.events;
      // The generic lookup returns the declared type, so a view with this id that is not a
      // LinearLayout fails with ClassCastException at this assignment, not with the missing-view
      // exception.
      LinearLayout events = ViewBindings.findChildViewById(rootView, id);
      if (events == null) {
        break missingId;
      }

      id = R.id.txtProjectName;
      TextView txtProjectName = ViewBindings.findChildViewById(rootView, id);
      if (txtProjectName == null) {
        break missingId;
      }

      return new ListItemTimeentryBinding((LinearLayout) rootView, events, txtProjectName);
    }
    // getResourceName turns the recorded id into its full name, for example
    // <package>:id/txtProjectName when only the project name view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
