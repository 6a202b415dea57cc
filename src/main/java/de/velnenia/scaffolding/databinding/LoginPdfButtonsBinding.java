/*
 * Wraps the login_pdf_buttons layout and exposes only its LinearLayout root. bind performs no id
 * lookups, so it cannot fail with the missing-view message the other bindings use.
 * LoginFragmentBinding.bind also calls it, passing the included view found under R.id.pdfLayout.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

/**
 * The imprint and data privacy row of the login screen.
 */
public final class LoginPdfButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LoginPdfButtonsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPdfButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginPdfButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_pdf_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPdfButtonsBinding bind(@NonNull View rootView) {
    // Fails at once with the parameter name when bind gets null. A root that is not a LinearLayout
    // instead throws ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LoginPdfButtonsBinding((LinearLayout) rootView);
  }
}
