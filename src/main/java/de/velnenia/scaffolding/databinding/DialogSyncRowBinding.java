/*
 * Binds the dialog_sync_row layout: a ConstraintLayout root holding a FrameLayout container, a
 * count text, a ProgressBar, a done image and a status text. bind looks up five children by ID and
 * takes statusRow from the root by cast between the second and third lookups. It builds the
 * instance once all are resolved. The first absent child stops the sequence and produces a
 * NullPointerException naming its ID.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class DialogSyncRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout statusContainer;

  @NonNull
  public final TextView statusCount;

  /**
   * Same ConstraintLayout as rootView, so getRoot() and statusRow return one object.
   */
  @NonNull
  public final ConstraintLayout statusRow;

  /**
   * A ProgressBar and an image are both bound; this class only exposes them and changes no state
   * on either.
   */
  @NonNull
  public final ProgressBar statusSync;

  @NonNull
  public final AppCompatImageView statusSyncDone;

  @NonNull
  public final TextView statusText;

  private DialogSyncRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout statusContainer, @NonNull TextView statusCount,
      @NonNull ConstraintLayout statusRow, @NonNull ProgressBar statusSync,
      @NonNull AppCompatImageView statusSyncDone, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.statusContainer = statusContainer;
    this.statusCount = statusCount;
    this.statusRow = statusRow;
    this.statusSync = statusSync;
    this.statusSyncDone = statusSyncDone;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSyncRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSyncRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_sync_row, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSyncRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.statusContainer;
      FrameLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.statusCount;
      TextView statusCount = ViewBindings.findChildViewById(rootView, id);
      if (statusCount == null) {
        break missingId;
      }

      // This cast sits between lookups, so a missing statusContainer or statusCount is reported
      // before a wrong root type, while a wrong root type is reported before any problem with the
      // last three children.
      ConstraintLayout statusRow = (ConstraintLayout) rootView;

      id = R.id.statusSync;
      ProgressBar statusSync = ViewBindings.findChildViewById(rootView, id);
      if (statusSync == null) {
        break missingId;
      }

      id = R.id.statusSyncDone;
      AppCompatImageView statusSyncDone = ViewBindings.findChildViewById(rootView, id);
      if (statusSyncDone == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new DialogSyncRowBinding((ConstraintLayout) rootView, statusContainer, statusCount,
          statusRow, statusSync, statusSyncDone, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if the first four lookups succeed and statusText is absent, this names the
    // statusText ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
