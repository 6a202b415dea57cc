/*
 * Wraps the documentation photo layout, whose root is a single FragmentContainerView. bind looks
 * nothing up by id: fragmentContainer and getRoot return the same view.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import de.velnenia.scaffolding.R;

public final class ActivityDocumentationPhotoBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ActivityDocumentationPhotoBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentationPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentationPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the result is the layout root that bind
    // needs.
    View root = inflater.inflate(R.layout.activity_documentation_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentationPhotoBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null from being passed in, so null is rejected here by hand.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the fragment container, so any root that is not a FragmentContainerView
    // fails here with ClassCastException.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new ActivityDocumentationPhotoBinding((FragmentContainerView) rootView,
        fragmentContainer);
  }
}
