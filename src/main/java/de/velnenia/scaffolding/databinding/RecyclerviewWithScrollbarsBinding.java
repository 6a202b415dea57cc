/*
 * Wraps a layout whose root view is itself the RecyclerView, so the private root and
 * rvWithScrollbars point at one object. bind does no child lookup; it only checks for null and
 * casts.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.velnenia.scaffolding.R;

public final class RecyclerviewWithScrollbarsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvWithScrollbars;

  private RecyclerviewWithScrollbarsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvWithScrollbars) {
    this.rootView = rootView;
    this.rvWithScrollbars = rvWithScrollbars;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewWithScrollbarsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewWithScrollbarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters and is never attached here; the addView below
    // attaches the view and needs a non-null parent.
    View root = inflater.inflate(R.layout.recyclerview_with_scrollbars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewWithScrollbarsBinding bind(@NonNull View rootView) {
    // A null argument fails here with the message rootView rather than later in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView rvWithScrollbars = (RecyclerView) rootView;

    return new RecyclerviewWithScrollbarsBinding((RecyclerView) rootView, rvWithScrollbars);
  }
}
