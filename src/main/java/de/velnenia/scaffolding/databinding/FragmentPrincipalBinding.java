/*
 * Wraps a layout whose root view is itself a TextView, so the binding has no child fields and bind
 * performs no id lookups.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class FragmentPrincipalBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private FragmentPrincipalBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrincipalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrincipalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is passed on unchanged; bind only casts it, so the layout's root element
    // must be a TextView.
    View root = inflater.inflate(R.layout.fragment_principal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrincipalBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message rootView, before the cast, since the
    // annotation alone does not stop callers from passing null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new FragmentPrincipalBinding((TextView) rootView);
  }
}
