/*
 * Wraps the create-customer screen, whose layout needs no child lookups. bind exposes the
 * RelativeLayout root both through getRoot and as the public fragment field.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

import java.util.Objects;

public final class ActivityCreateCustomerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout fragment;

  private ActivityCreateCustomerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fragment) {
    this.rootView = rootView;
    this.fragment = fragment;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateCustomerBinding bind(@NonNull View rootView) {
    // Rejects a null root up front with a NullPointerException whose message is "rootView",
    // because this bind has no lookup that would report a missing view.
    Objects.requireNonNull(rootView, "rootView");

    // fragment is the same object as the root. A root that is not a RelativeLayout throws
    // ClassCastException here.
    RelativeLayout fragment = (RelativeLayout) rootView;
    return new ActivityCreateCustomerBinding((RelativeLayout) rootView, fragment);
  }
}
