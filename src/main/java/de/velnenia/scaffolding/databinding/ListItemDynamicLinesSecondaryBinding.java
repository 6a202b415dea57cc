/*
 * Binds a secondary-style row layout whose root view is one TextView. bind casts the root rather
 * than searching children, and the resulting binding exposes that one view through both
 * getRootView and textView.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

/**
 * Binding for the layout {@code list_item_dynamic_lines_secondary}.
 */
public final class ListItemDynamicLinesSecondaryBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  /**
   * bind passes the same TextView for both parameters, so rootView and textView are identical in
   * every instance it builds.
   */
  private ListItemDynamicLinesSecondaryBinding(@NonNull TextView rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @NonNull
  public TextView getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ListItemDynamicLinesSecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDynamicLinesSecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToParent false lets the parent shape the layout params
    // without adding the view; the addView below attaches it only on request.
    View root = inflater.inflate(R.layout.list_item_dynamic_lines_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDynamicLinesSecondaryBinding bind(@NonNull View rootView) {
    // Fails early with the message "rootView" instead of a less specific error from the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView makes this cast throw ClassCastException.
    TextView textView = (TextView) rootView;

    return new ListItemDynamicLinesSecondaryBinding((TextView) rootView, textView);
  }
}
