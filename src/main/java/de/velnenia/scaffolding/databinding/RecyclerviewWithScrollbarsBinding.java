package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class RecyclerviewWithScrollbarsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvWithScrollbars;

  private RecyclerviewWithScrollbarsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvWithScrollbars) {
    this.rootView = rootView;
    this.rvWithScrollbars = rvWithScrollbars;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewWithScrollbarsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewWithScrollbarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recyclerview_with_scrollbars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewWithScrollbarsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvWithScrollbars;
      RecyclerView rvWithScrollbars = ViewBindings.findChildViewById(rootView, id);
      if (rvWithScrollbars == null) {
        break missingId;
      }

      return new RecyclerviewWithScrollbarsBinding((FrameLayout) rootView, rvWithScrollbars);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
