/*
 * Holds typed references for a FrameLayout root, a nested FrameLayout named bottom and a
 * ProgressBar. The static inflate methods end in bind, which resolves bottom first and progressBar
 * second and throws on the first one that is missing. The class does not implement ViewBinding, so
 * getRoot is a plain method and an instance cannot be passed where a ViewBinding is required.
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

/**
 * Binding for the layout {@code item_live_ticker_spinner}.
 */
public final class ItemLiveTickerSpinnerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottom;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Reached only from bind, after both children were found.
   */
  private ItemLiveTickerSpinnerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bottom, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.progressBar = progressBar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveTickerSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveTickerSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here, and attaching happens below only when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_live_ticker_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveTickerSpinnerBinding bind(@NonNull View rootView) {
    // Checks run in field order. If both ids are absent, only bottom is reported, because the
    // block exits on the first null.
    int id;
    missingId: {
      id = R.id.bottom;
      // The explicit cast matches the field type, so a different widget under this id fails with
      // ClassCastException rather than returning null.
      FrameLayout bottom = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root itself must also be a FrameLayout for this cast to succeed.
      return new ItemLiveTickerSpinnerBinding((FrameLayout) rootView, bottom, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
