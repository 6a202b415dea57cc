/*
 * Holds the views of the permission_debug_ui layout under a LinearLayout root: three buttons, a
 * TextInputLayout named search and a RecyclerView named list. Both inflate overloads hand the new
 * tree to bind. bind resolves the five ids in order and throws an exception naming the first one
 * that is absent. A returned binding therefore always has every field set.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

/**
 * Implementing ViewBinding lets this binding be passed where only getRoot is needed.
 */
public final class PermissionDebugUiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fromServer;

  @NonNull
  public final Button grantAll;

  @NonNull
  public final Button rejectAll;

  /**
   * This is the TextInputLayout container, not the text field. Reading what was typed goes through
   * its getEditText.
   */
  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final RecyclerView list;

  private PermissionDebugUiBinding(@NonNull LinearLayout rootView, @NonNull Button fromServer, @NonNull Button grantAll, @NonNull Button rejectAll, @NonNull TextInputLayout search, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.fromServer = fromServer;
    this.grantAll = grantAll;
    this.rejectAll = rejectAll;
    this.search = search;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDebugUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionDebugUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent set to true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.permission_debug_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDebugUiBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order. If both rejectAll and list are missing, only rejectAll is
    // reported, because the block exits at the first gap.
    missingId: {
      id = R.id.fromServer;
      Button fromServer = ViewBindings.findChildViewById(rootView, id);
      if (fromServer == null) {
        break missingId;
      }

      id = R.id.grantAll;
      Button grantAll = ViewBindings.findChildViewById(rootView, id);
      if (grantAll == null) {
        break missingId;
      }

      id = R.id.rejectAll;
      Button rejectAll = ViewBindings.findChildViewById(rootView, id);
      if (rejectAll == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.list;
      // The lookup searches the children of rootView and their subtrees. If two views share this
      // id, the first one in child order is returned.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a LinearLayout, separately from
      // the missing-view check.
      return new PermissionDebugUiBinding((LinearLayout) rootView, fromServer, grantAll, rejectAll, search, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
