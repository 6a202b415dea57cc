/*
 * Wraps dialog_pick_times, a RelativeLayout root with two required TextViews, textView_from and
 * textView_to. bind looks them up in that order below the root, casts the root and returns the
 * three references. The first one missing ends binding with a NullPointerException naming its
 * resource id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogPickTimesBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textViewFrom;

  @NonNull
  public final TextView textViewTo;

  /**
   * Private; only bind constructs, after both lookups succeeded.
   */
  private DialogPickTimesBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textViewFrom, @NonNull TextView textViewTo) {
    this.rootView = rootView;
    this.textViewFrom = textViewFrom;
    this.textViewTo = textViewTo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickTimesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickTimesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pick_times, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickTimesBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    missingId: {
      // The resource ids use underscores while the fields use camel case; error messages report
      // the resource spelling.
      id = R.id.textView_from;
      TextView textViewFrom = ViewBindings.findChildViewById(rootView, id);
      if (textViewFrom == null) {
        break missingId;
      }

      id = R.id.textView_to;
      TextView textViewTo = ViewBindings.findChildViewById(rootView, id);
      if (textViewTo == null) {
        break missingId;
      }

      return new DialogPickTimesBinding((RelativeLayout) rootView, textViewFrom, textViewTo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
