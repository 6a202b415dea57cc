/*
 * Wraps dialog_recyclerview, whose root is a ViableNestedScrollView holding one required
 * RecyclerView under the id members. The inflate overloads pass the built tree to bind. bind finds
 * members below the root, casts the root to ViableNestedScrollView and returns both. A missing
 * members view throws a NullPointerException naming the id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.views.ViableNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class DialogRecyclerviewBinding {
  /**
   * Typed as ViableNestedScrollView, so getRoot gives callers that class's methods without a cast.
   */
  @NonNull
  private final ViableNestedScrollView rootView;

  @NonNull
  public final RecyclerView members;

  private DialogRecyclerviewBinding(@NonNull ViableNestedScrollView rootView,
      @NonNull RecyclerView members) {
    this.rootView = rootView;
    this.members = members;
  }

  @NonNull
  public ViableNestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecyclerviewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    missingId: {
      id = R.id.members;
      RecyclerView members = ViewBindings.findChildViewById(rootView, id);
      if (members == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ViableNestedScrollView or a subclass of it;
      // otherwise it fails with ClassCastException.
      return new DialogRecyclerviewBinding((ViableNestedScrollView) rootView, members);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
