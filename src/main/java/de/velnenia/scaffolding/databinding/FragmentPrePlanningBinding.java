/*
 * Keeps a LinearLayout root and four children looked up by id: three TextViews and a RecyclerView.
 * inflate inflates the layout detached, optionally adds it to a parent and passes the root to
 * bind. bind checks header, leader, placeholder and recyclerView in that order and throws on the
 * first absent one. getRoot returns the same LinearLayout for the binding's whole life, since the
 * field is final.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import de.velnenia.scaffolding.R;

/**
 * Views of R.layout.fragment_pre_planning: the team or resource page of the working order screens,
 * a header with the count, the leader line and the list.
 */
public final class FragmentPrePlanningBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView leader;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Called only from bind after every lookup has succeeded, which keeps the non-null annotations
   * true.
   */
  private FragmentPrePlanningBinding(@NonNull LinearLayout rootView, @NonNull TextView header, @NonNull TextView leader, @NonNull TextView placeholder, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.header = header;
    this.leader = leader;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrePlanningBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes give it no layout params until some
    // container adds it with its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrePlanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pre_planning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrePlanningBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.leader;
      TextView leader = ViewBindings.findChildViewById(rootView, id);
      if (leader == null) {
        break missingId;
      }

      // placeholder is required: bind fails when it is absent, even if the other three views
      // exist.
      id = R.id.placeholder;
      TextView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentPrePlanningBinding((LinearLayout) rootView, header, leader, placeholder, recyclerView);
    }
    // Example: a root missing only recyclerView passes three lookups, breaks with id equal to
    // R.id.recyclerView, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
