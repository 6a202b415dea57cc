/*
 * Holds typed references to a caption and three Material text-input fields of a row whose root is
 * a LinearLayout. inflate loads the layout, attaches it to the parent only on request, and calls
 * bind. bind resolves caption, co_workers, reportedQuantity and workers in that order. The first
 * missing id ends the search with an exception naming that resource, so a binding is built only
 * when all four views exist.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code list_item_performance_record_amount_input}.
 */
public final class ListItemPerformanceRecordAmountInputBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView caption;

  /**
   * Bound from the resource id co_workers; the field name is spelled differently, so a search for
   * the id must use the underscored spelling.
   */
  @NonNull
  public final TextInputLayout coWorkers;

  @NonNull
  public final TextInputLayout reportedQuantity;

  @NonNull
  public final TextInputLayout workers;

  private ListItemPerformanceRecordAmountInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextView caption, @NonNull TextInputLayout coWorkers,
      @NonNull TextInputLayout reportedQuantity, @NonNull TextInputLayout workers) {
    this.rootView = rootView;
    this.caption = caption;
    this.coWorkers = coWorkers;
    this.reportedQuantity = reportedQuantity;
    this.workers = workers;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ListItemPerformanceRecordAmountInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPerformanceRecordAmountInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the layout params only; the explicit addView below attaches the row when
    // requested.
    View root = inflater.inflate(R.layout.list_item_performance_record_amount_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPerformanceRecordAmountInputBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be named in the exception.
    int id;
    // Each step stores id before its lookup, so the failing one is known after the block. For
    // example, id equals R.id.reportedQuantity when caption and co_workers were found but
    // reportedQuantity was not.
    missingId: {
      id = R.id.caption;
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.co_workers;
      TextInputLayout coWorkers = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (coWorkers == null) {
        break missingId;
      }

      id = R.id.reportedQuantity;
      TextInputLayout reportedQuantity =
          (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (reportedQuantity == null) {
        break missingId;
      }

      id = R.id.workers;
      TextInputLayout workers = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (workers == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ListItemPerformanceRecordAmountInputBinding((LinearLayout) rootView, caption,
          coWorkers, reportedQuantity, workers);
    }
    // getResourceName yields the full resource name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
