/*
 * Binds the fragment_select_share_entity_type layout and exposes its ConstraintLayout root and its
 * single RecyclerView, chooseTypeRv. Both inflation paths go through bind, which throws rather
 * than returning an object with a null list.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentSelectShareEntityTypeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView chooseTypeRv;

  private FragmentSelectShareEntityTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView chooseTypeRv) {
    this.rootView = rootView;
    this.chooseTypeRv = chooseTypeRv;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectShareEntityTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectShareEntityTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the inflated root is returned for bind; the
    // root is then added to the parent by hand, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_select_share_entity_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectShareEntityTypeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's ID.
    int id;
    missingId: {
      id = R.id.chooseTypeRv;
      // This is the only lookup; if it returns null, the break leads straight to the exception
      // carrying chooseTypeRv's resource name.
      RecyclerView chooseTypeRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (chooseTypeRv == null) {
        break missingId;
      }

      // rootView is cast only here, after the lookup succeeded, so a missing child is reported
      // before a wrong root type would be.
      return new FragmentSelectShareEntityTypeBinding((ConstraintLayout) rootView, chooseTypeRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
