/*
 * Binds a FrameLayout root that holds a single RecyclerView, rvResources. inflate inflates the
 * layout detached, optionally attaches it, and hands the root to bind. bind looks up the one id
 * and throws if it is missing. The class does not implement ViewBinding.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentResourceSelectionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvResources;

  private FragmentResourceSelectionBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvResources) {
    this.rootView = rootView;
    this.rvResources = rvResources;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResourceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResourceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_resource_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResourceSelectionBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup the labelled block still serves: a missing rvResources breaks out with id
    // set, and the code after the block turns that id into the error message.
    missingId: {
      id = R.id.rvResources;
      RecyclerView rvResources = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvResources == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other root type fails with a ClassCastException
      // after the lookup succeeds.
      return new FragmentResourceSelectionBinding((FrameLayout) rootView, rvResources);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
