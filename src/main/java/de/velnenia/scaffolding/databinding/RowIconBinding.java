/*
 * Resolves the views of an icon row under a LinearLayout root: an action menu button, body,
 * subject and extra text views, a divider and a star checkbox. Besides its own inflate path, its
 * bind is called by the three wrapper row bindings that follow, on their included view. Changing
 * the ids it requires therefore affects those rows as well.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code row_icon}.
 */
public final class RowIconBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton actionMenu;

  @NonNull
  public final TextView body;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView extra;

  @NonNull
  public final AppCompatCheckBox starCheckBox;

  @NonNull
  public final TextView subject;

  private RowIconBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton actionMenu, @NonNull TextView body, @NonNull View divider, @NonNull TextView extra, @NonNull AppCompatCheckBox starCheckBox, @NonNull TextView subject) {
    this.rootView = rootView;
    this.actionMenu = actionMenu;
    this.body = body;
    this.divider = divider;
    this.extra = extra;
    this.starCheckBox = starCheckBox;
    this.subject = subject;
  }

  /**
   * The class does not implement ViewBinding, so this is a plain method and not an override.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; if attachToParent is true, parent must not be null for the
    // addView below.
    View root = inflater.inflate(R.layout.row_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowIconBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so that a break leaves the missing id for the message.
    int id;
    missingId: {
      id = R.id.actionMenu;
      // The explicit casts only narrow the looked-up view; a view of the wrong type with this id
      // throws ClassCastException before the null check is reached.
      AppCompatImageButton actionMenu = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionMenu == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is kept as a plain View, so a view of any type with this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.extra;
      TextView extra = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (extra == null) {
        break missingId;
      }

      id = R.id.starCheckBox;
      AppCompatCheckBox starCheckBox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (starCheckBox == null) {
        break missingId;
      }

      id = R.id.subject;
      TextView subject = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      return new RowIconBinding((LinearLayout) rootView, actionMenu, body, divider, extra, starCheckBox, subject);
    }
    // Called from a wrapper's bind, this exception surfaces there unchanged and names the inner
    // id, for example body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
