/*
 * Gathers the views of a list screen under a RelativeLayout root: a preload container, a
 * placeholder text, a RecyclerView and a floating action button. inflate builds the tree and hands
 * it to bind. bind resolves the four views in a fixed order and either returns an instance with
 * all of them set or throws, naming the first one it could not find.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.velnenia.scaffolding.R;

public final class ResourceListUiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout preload;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  private ResourceListUiBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout preload, @NonNull TextView placeholder, @NonNull RecyclerView recyclerView, @NonNull FloatingActionButton floatingActionButton) {
    this.rootView = rootView;
    this.preload = preload;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
    this.floatingActionButton = floatingActionButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceListUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceListUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.resource_list_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceListUiBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so a break leaves the missing one in it.
    int id;
    // For example, if recycler_view and floating_action_button are both absent, the block ends at
    // recycler_view and only that id appears in the message.
    missingId: {
      id = R.id.preload;
      LinearLayout preload = ViewBindings.findChildViewById(rootView, id);
      if (preload == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.floating_action_button;
      FloatingActionButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException here.
      return new ResourceListUiBinding((RelativeLayout) rootView, preload, placeholder, recyclerView, floatingActionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
