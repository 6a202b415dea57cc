/*
 * Wraps dialog_progress, whose ConstraintLayout root is exposed both through getRoot and as
 * container, plus a LinearProgressIndicator and two TextViews for count and percentage. bind casts
 * the root first, then looks up progress_bar, progress_count and progress_percentage in that
 * order. The first missing one ends binding with a NullPointerException naming it. This class
 * writes no values into the views; it only holds the references.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogProgressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, so container and getRoot() refer to one view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final TextView progressCount;

  @NonNull
  public final TextView progressPercentage;

  /**
   * Private; bind passes the root twice, once as rootView and once as container.
   */
  private DialogProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearProgressIndicator progressBar,
      @NonNull TextView progressCount, @NonNull TextView progressPercentage) {
    this.rootView = rootView;
    this.container = container;
    this.progressBar = progressBar;
    this.progressCount = progressCount;
    this.progressPercentage = progressPercentage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    missingId: {
      // container is rootView itself and the lookup helper searches only below the root, so a cast
      // is used. Because the cast runs before any lookup, a root of another type fails with
      // ClassCastException even when all children exist.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_count;
      TextView progressCount = ViewBindings.findChildViewById(rootView, id);
      if (progressCount == null) {
        break missingId;
      }

      id = R.id.progress_percentage;
      TextView progressPercentage = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentage == null) {
        break missingId;
      }

      // rootView is cast a second time here; both casts apply to the same object.
      return new DialogProgressBinding((ConstraintLayout) rootView, container, progressBar,
          progressCount, progressPercentage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
