/*
 * Gives typed access to the row_sub_projects layout: a ConstraintLayout root holding a progress
 * bar and a nested text-and-icon row. inflate creates the tree and delegates to bind, which checks
 * progress and then row in that order. It binds row through RowTextIconBinding and throws a
 * NullPointerException naming the first id it cannot find.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class RowSubProjectsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RowTextIconBinding row;

  private RowSubProjectsBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progress,
      @NonNull RowTextIconBinding row) {
    this.rootView = rootView;
    this.progress = progress;
    this.row = row;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSubProjectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSubProjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attach is false so the call returns the new
    // root. The root is then added by hand, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.row_sub_projects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSubProjectsBinding bind(@NonNull View rootView) {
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
      // This nested bind does its own id checks, so a child missing from the inner row is reported
      // by the inner binding, not by this block.
      RowTextIconBinding binding_row = RowTextIconBinding.bind(row);

      // The cast needs the layout's root to be a ConstraintLayout; any other root type fails with
      // ClassCastException instead of the missing-id message.
      return new RowSubProjectsBinding((ConstraintLayout) rootView, progress, binding_row);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
