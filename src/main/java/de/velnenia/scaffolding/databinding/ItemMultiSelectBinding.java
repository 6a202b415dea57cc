/*
 * Binds the item_multi_select layout, which is a LinearLayout root holding a caption TextView and
 * a Material ChipGroup. inflate creates the tree and delegates to bind. bind looks up caption and
 * then chipGroup and throws a NullPointerException naming the first id it cannot find. Fields are
 * final and set once, so a binding always refers to the same views it was created with.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import de.velnenia.scaffolding.R;

public final class ItemMultiSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ChipGroup chipGroup;

  /**
   * Private, so bind is the only way to get an instance, and only with both children present.
   */
  private ItemMultiSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView caption,
      @NonNull ChipGroup chipGroup) {
    this.rootView = rootView;
    this.caption = caption;
    this.chipGroup = chipGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching, and the optional addView attaches
    // afterwards, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_multi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // caption is resolved first, so if both ids are missing the error names caption.
      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      // The lookup is typed by the assignment, so a different widget under chipGroup fails with
      // ClassCastException rather than returning null.
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException for any other root type.
      return new ItemMultiSelectBinding((LinearLayout) rootView, caption, chipGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
