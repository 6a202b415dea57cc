/*
 * Binds the dialog_searchable_list layout: a ConstraintLayout root holding a RecyclerView and a
 * Material search field made of a TextInputLayout and its TextInputEditText. Inflating hands the
 * root to bind, which takes container from the root by cast and then looks up list,
 * searchBarEditText and searchBarLayout in that order. The instance is built only after all three
 * lookups succeed; otherwise bind throws a NullPointerException naming the first absent ID.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

public final class DialogSearchableListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same view as rootView, so changes to either are changes to the one ConstraintLayout root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView list;

  /**
   * The edit text and its enclosing layout are bound as two separate fields, each found
   * independently by ID.
   */
  @NonNull
  public final TextInputEditText searchBarEditText;

  @NonNull
  public final TextInputLayout searchBarLayout;

  private DialogSearchableListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RecyclerView list,
      @NonNull TextInputEditText searchBarEditText, @NonNull TextInputLayout searchBarLayout) {
    this.rootView = rootView;
    this.container = container;
    this.list = list;
    this.searchBarEditText = searchBarEditText;
    this.searchBarLayout = searchBarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchableListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_searchable_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchableListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before the lookups, so a root that is not a ConstraintLayout fails with
      // ClassCastException ahead of any missing-view check.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.searchBarEditText;
      // The lookup result is cast to the declared type at assignment, so a view with this ID but a
      // different class throws ClassCastException here instead of yielding null.
      TextInputEditText searchBarEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchBarEditText == null) {
        break missingId;
      }

      id = R.id.searchBarLayout;
      TextInputLayout searchBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLayout == null) {
        break missingId;
      }

      return new DialogSearchableListBinding((ConstraintLayout) rootView, container, list,
          searchBarEditText, searchBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
