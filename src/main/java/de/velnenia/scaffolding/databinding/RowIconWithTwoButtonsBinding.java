/*
 * Assembles a row that pairs an included icon row with minus and plus buttons and an outer action
 * menu button. bind resolves the include first and wraps it in a RowIconBinding. It then finds the
 * three buttons in the order minus, outer menu, plus, and throws naming the first missing id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code row_icon_with_two_buttons}.
 */
public final class RowIconWithTwoButtonsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RowIconBinding include;

  @NonNull
  public final AppCompatImageButton minusButton;

  @NonNull
  public final AppCompatImageButton outerActionMenu;

  @NonNull
  public final AppCompatImageButton plusButton;

  private RowIconWithTwoButtonsBinding(@NonNull LinearLayout rootView, @NonNull RowIconBinding include, @NonNull AppCompatImageButton minusButton, @NonNull AppCompatImageButton outerActionMenu, @NonNull AppCompatImageButton plusButton) {
    this.rootView = rootView;
    this.include = include;
    this.minusButton = minusButton;
    this.outerActionMenu = outerActionMenu;
    this.plusButton = plusButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowIconWithTwoButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowIconWithTwoButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation; when attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.row_icon_with_two_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowIconWithTwoButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include;
      // Only the include's root is fetched; its inner views are checked by RowIconBinding.bind in
      // the next step, which throws its own exception.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      RowIconBinding binding_include = RowIconBinding.bind(include);

      // For example, if minusButton and plusButton are both absent, id is left at minusButton and
      // only that id is named.
      id = R.id.minusButton;
      AppCompatImageButton minusButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.outerActionMenu;
      AppCompatImageButton outerActionMenu = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (outerActionMenu == null) {
        break missingId;
      }

      id = R.id.plusButton;
      AppCompatImageButton plusButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, else ClassCastException.
      return new RowIconWithTwoButtonsBinding((LinearLayout) rootView, binding_include, minusButton, outerActionMenu, plusButton);
    }
    // getResourceName turns the remaining id into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
