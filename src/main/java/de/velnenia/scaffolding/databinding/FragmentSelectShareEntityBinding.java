/*
 * Binds the fragment_select_share_entity layout, whose ConstraintLayout root holds a RecyclerView,
 * a FloatingActionButton and a SwipeRefreshLayout. Both inflate methods lead into bind, which
 * looks up the three children by ID and throws if any is missing, so the returned fields are never
 * null.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentSelectShareEntityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView entityRv;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Refers to the same ConstraintLayout object as the private rootView, but as a public field.
   */
  @NonNull
  public final ConstraintLayout selectShareEntityListFragment;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  private FragmentSelectShareEntityBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView entityRv, @NonNull FloatingActionButton fab,
      @NonNull ConstraintLayout selectShareEntityListFragment,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.entityRv = entityRv;
    this.fab = fab;
    this.selectShareEntityListFragment = selectShareEntityListFragment;
    this.swipeLayout = swipeLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectShareEntityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectShareEntityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off so that the inflated root, not the parent, comes back for bind;
    // the parent still shapes the root's layout parameters and must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_select_share_entity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectShareEntityBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's ID.
    int id;
    missingId: {
      id = R.id.entityRv;
      RecyclerView entityRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (entityRv == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // The root is taken by a cast rather than looked up, so there is no null check and id still
      // holds the fab ID at this point; a root that is not a ConstraintLayout fails with
      // ClassCastException.
      ConstraintLayout selectShareEntityListFragment = (ConstraintLayout) rootView;

      id = R.id.swipeLayout;
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // rootView goes in twice, once as the root and once as selectShareEntityListFragment, both
      // cast to ConstraintLayout.
      return new FragmentSelectShareEntityBinding((ConstraintLayout) rootView, entityRv, fab,
          selectShareEntityListFragment, swipeLayout);
    }
    // For a missing swipeLayout, for example, id holds R.id.swipeLayout and the message ends with
    // that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
