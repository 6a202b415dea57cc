/*
 * Collects a row built from an included icon row, an outer action menu button and a checkbox used
 * as a state button, under a LinearLayout root. The included view is wrapped in a RowIconBinding
 * through its bind, so include3 exposes the inner row's views. Lookups run include3,
 * outerActionMenu, stateButton.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code row_icon_with_state_button}.
 */
public final class RowIconWithStateButtonBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RowIconBinding include3;

  @NonNull
  public final AppCompatImageButton outerActionMenu;

  @NonNull
  public final AppCompatCheckBox stateButton;

  private RowIconWithStateButtonBinding(@NonNull LinearLayout rootView, @NonNull RowIconBinding include3, @NonNull AppCompatImageButton outerActionMenu, @NonNull AppCompatCheckBox stateButton) {
    this.rootView = rootView;
    this.include3 = include3;
    this.outerActionMenu = outerActionMenu;
    this.stateButton = stateButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowIconWithStateButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowIconWithStateButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_icon_with_state_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowIconWithStateButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include3;
      // Only the include's root is looked up; its children are validated in the next step.
      View include3 = ViewBindings.findChildViewById(rootView, id);
      if (include3 == null) {
        break missingId;
      }
      // Because the include is resolved first, a missing inner view ends bind with
      // RowIconBinding's exception before outerActionMenu or stateButton is looked up.
      RowIconBinding binding_include3 = RowIconBinding.bind(include3);

      id = R.id.outerActionMenu;
      AppCompatImageButton outerActionMenu = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (outerActionMenu == null) {
        break missingId;
      }

      id = R.id.stateButton;
      // The cast fails with ClassCastException if the view with this id is not an
      // AppCompatCheckBox.
      AppCompatCheckBox stateButton = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (stateButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; another root type throws ClassCastException.
      return new RowIconWithStateButtonBinding((LinearLayout) rootView, binding_include3, outerActionMenu, stateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
