/*
 * Wraps the chip_choice layout, whose root view is itself a Chip, so the binding has no child
 * lookups and getRoot returns that Chip directly; inflate and bind both end in the same
 * constructor.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

import de.velnenia.scaffolding.R;

public final class ChipChoiceBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private ChipChoiceBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChipChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chip_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipChoiceBinding bind(@NonNull View rootView) {
    // With no children to resolve, the only check is that rootView is not null, reported as a
    // NullPointerException with the message rootView; a non-Chip root instead fails at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ChipChoiceBinding((Chip) rootView);
  }
}
