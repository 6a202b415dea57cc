/*
 * Gives typed access to the views of the activity_select_documentation_schema layout, whose root
 * is a SwipeRefreshLayout holding a FrameLayout, a placeholder TextView and a RecyclerView. The
 * inflate overloads inflate the layout and pass the result to bind, which looks up content,
 * placeholder and rv in that order. bind casts each lookup result explicitly and throws with the
 * name of the first id it cannot find.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code activity_select_documentation_schema}.
 */
public final class ActivitySelectDocumentationSchemaBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final RecyclerView rv;

  /**
   * Reached only from bind, after all three lookups have returned views.
   */
  private ActivitySelectDocumentationSchemaBinding(@NonNull SwipeRefreshLayout rootView, @NonNull FrameLayout content, @NonNull TextView placeholder, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.content = content;
    this.placeholder = placeholder;
    this.rv = rv;
  }

  /**
   * The class declares no ViewBinding interface, so this is an ordinary method and instances
   * cannot be passed where a ViewBinding is expected.
   */
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectDocumentationSchemaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectDocumentationSchemaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies layout params; a true attachToParent
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_select_documentation_schema, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectDocumentationSchemaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each explicit cast throws ClassCastException if the id belongs to a view of another type,
      // whereas a missing id yields null and takes the break path.
      id = R.id.content;
      FrameLayout content = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The root itself must be the SwipeRefreshLayout, or this cast throws ClassCastException.
      return new ActivitySelectDocumentationSchemaBinding((SwipeRefreshLayout) rootView, content, placeholder, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
