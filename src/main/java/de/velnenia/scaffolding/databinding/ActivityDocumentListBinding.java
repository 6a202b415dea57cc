/*
 * Wraps the document list layout, whose root is a single FragmentContainerView. bind does no id
 * lookup: it exposes the root under a second name, container, so both names refer to the same
 * view.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import de.velnenia.scaffolding.R;

public final class ActivityDocumentListBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView container;

  private ActivityDocumentListBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentListBinding bind(@NonNull View rootView) {
    // Explicit check, because the parameter annotation alone does not stop a null from being
    // passed in.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root view itself, so the only way this can fail is a ClassCastException
    // when the root has another type.
    FragmentContainerView container = (FragmentContainerView) rootView;

    return new ActivityDocumentListBinding((FragmentContainerView) rootView, container);
  }
}
