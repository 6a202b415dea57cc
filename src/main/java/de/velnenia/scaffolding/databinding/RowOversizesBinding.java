/*
 * Gives typed access to the row_oversizes layout: a FrameLayout root holding a progress bar and a
 * nested text-and-icon row. Both inflate overloads build the view tree and pass its root to bind.
 * bind finds each required child by id and binds the nested row through RowTextIconBinding; if a
 * child is absent it throws, naming that child's resource.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class RowOversizesBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RowTextIconBinding row;

  private RowOversizesBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progress,
      @NonNull RowTextIconBinding row) {
    this.rootView = rootView;
    this.progress = progress;
    this.row = row;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOversizesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOversizesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent but
    // still returns the inflated root rather than parent. Attaching is then done by hand, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_oversizes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOversizesBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.row;
      View row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }
      // The nested bind runs its own lookups inside row, so a gap there throws with the inner id's
      // name, and row must be a RelativeLayout for that bind to succeed.
      RowTextIconBinding binding_row = RowTextIconBinding.bind(row);

      return new RowOversizesBinding((FrameLayout) rootView, progress, binding_row);
    }
    // Reached only through a break, with id still holding the lookup that failed, e.g. a name of
    // the form package:id/progress when the progress bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
