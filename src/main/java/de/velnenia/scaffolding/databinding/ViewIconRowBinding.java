/*
 * Keeps the views of an icon row under a RelativeLayout root: an icon, subject and body texts, and
 * a divider. The root itself is also exposed as viewIconRowRoot. bind looks up four child views in
 * the order body, divider, icon, subject and fills the root field without a lookup.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ViewIconRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView body;

  /**
   * Typed as a plain View, so any view with this id satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView subject;

  /**
   * Refers to the same object as the private root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout viewIconRowRoot;

  private ViewIconRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView body,
      @NonNull View divider, @NonNull AppCompatImageView icon, @NonNull TextView subject,
      @NonNull RelativeLayout viewIconRowRoot) {
    this.rootView = rootView;
    this.body = body;
    this.divider = divider;
    this.icon = icon;
    this.subject = subject;
    this.viewIconRowRoot = viewIconRowRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIconRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIconRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_icon_row, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIconRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon;
      // The generic result is cast to AppCompatImageView on assignment; a view of another type
      // with this id throws ClassCastException.
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subject;
      TextView subject = ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      // The root fills viewIconRowRoot directly, so it is never looked up and can never be
      // reported missing.
      RelativeLayout viewIconRowRoot = (RelativeLayout) rootView;

      return new ViewIconRowBinding((RelativeLayout) rootView, body, divider, icon, subject,
          viewIconRowRoot);
    }
    // Only body, divider, icon or subject can be named here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
