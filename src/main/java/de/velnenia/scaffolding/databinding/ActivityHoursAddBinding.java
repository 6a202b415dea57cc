/*
 * Binds the hours-add layout: a ConstraintLayout root with a floating action button, a
 * RecyclerView list and a TextView placeholder. A caller inflates through inflate or passes an
 * existing root to bind. bind checks the three children in order and returns a holder whose fields
 * stay fixed for its lifetime. Showing or hiding the placeholder against the list is left to the
 * caller.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityHoursAddBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView list;

  /**
   * Plain TextView; any TextView subclass in the layout also passes the cast in bind.
   */
  @NonNull
  public final TextView placeholder;

  /**
   * Private, so an instance exists only after bind has found all three children.
   */
  private ActivityHoursAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView list, @NonNull TextView placeholder) {
    this.rootView = rootView;
    this.fab = fab;
    this.list = list;
    this.placeholder = placeholder;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHoursAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHoursAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching so the returned view is the layout root that
    // bind expects.
    View root = inflater.inflate(R.layout.activity_hours_add, parent, false);
    if (attachToParent) {
      // Only valid when parent is non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHoursAddBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Order is fab, list, placeholder; when fab is missing, list and placeholder are never
      // looked up.
      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a ConstraintLayout.
      return new ActivityHoursAddBinding((ConstraintLayout) rootView, fab, list, placeholder);
    }
    // Example: when fab and list exist but placeholder does not, id is R.id.placeholder and the
    // message gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
