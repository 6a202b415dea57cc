/*
 * Wraps the spinner_two_lines layout, whose root is a single TextView. bind exposes that root
 * twice, once through getRoot and once as spinnerTarget, and performs no child lookups. inflate
 * simply builds the view and passes it to bind.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

public final class SpinnerTwoLinesBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView spinnerTarget;

  private SpinnerTwoLinesBinding(@NonNull TextView rootView, @NonNull TextView spinnerTarget) {
    this.rootView = rootView;
    this.spinnerTarget = spinnerTarget;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerTwoLinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerTwoLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; the TextView is added by hand afterwards, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.spinner_two_lines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerTwoLinesBinding bind(@NonNull View rootView) {
    // A null root fails at once with the message rootView rather than at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup happens. The root must itself be a TextView, and spinnerTarget ends up as the same
    // object as rootView.
    TextView spinnerTarget = (TextView) rootView;

    return new SpinnerTwoLinesBinding((TextView) rootView, spinnerTarget);
  }
}
