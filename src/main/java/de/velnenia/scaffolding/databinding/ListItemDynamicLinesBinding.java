/*
 * Wraps a row layout whose root is itself the single TextView, so bind needs no child lookup and
 * exposes the same view both as the root and as textView. inflate loads the layout and hands the
 * root to bind.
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
 * Binding for the layout {@code list_item_dynamic_lines}.
 */
public final class ListItemDynamicLinesBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  /**
   * Both arguments are the same object when built by bind.
   */
  private ListItemDynamicLinesBinding(@NonNull TextView rootView, @NonNull TextView textView) {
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
  public static ListItemDynamicLinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDynamicLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; attachment happens through the explicit addView when
    // requested.
    View root = inflater.inflate(R.layout.list_item_dynamic_lines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDynamicLinesBinding bind(@NonNull View rootView) {
    // Explicit check so a null root fails with a named NullPointerException before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView, for example if the layout root is a
    // container.
    TextView textView = (TextView) rootView;

    return new ListItemDynamicLinesBinding((TextView) rootView, textView);
  }
}
