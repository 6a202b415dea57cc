/*
 * Inflates or wraps the customer files layout: a FrameLayout holding a RecyclerView, an
 * empty-state TextView and a FloatingActionsMenu from the com.getbase library. inflate delegates
 * to bind, which finds the three children in the order rv, no_files, fab_menu and throws for the
 * first absent one, so every field of a returned binding is set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import de.velnenia.scaffolding.R;

public final class FragmentCustomerFilesDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView noFiles;

  @NonNull
  public final FloatingActionsMenu fabMenu;

  private FragmentCustomerFilesDetailBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rv, @NonNull TextView noFiles, @NonNull FloatingActionsMenu fabMenu) {
    this.rootView = rootView;
    this.rv = rv;
    this.noFiles = noFiles;
    this.fabMenu = fabMenu;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerFilesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerFilesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps the parent's layout params on the root while
    // returning the inflated root itself; attaching happens afterwards and only on request.
    View root = inflater.inflate(R.layout.fragment_customer_files_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerFilesDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.no_files;
      TextView noFiles = ViewBindings.findChildViewById(rootView, id);
      if (noFiles == null) {
        break missingId;
      }

      id = R.id.fab_menu;
      // The view found here must be a FloatingActionsMenu; another view type under this id fails
      // the assignment with a ClassCastException rather than a missing-view error.
      FloatingActionsMenu fabMenu = ViewBindings.findChildViewById(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      return new FragmentCustomerFilesDetailBinding((FrameLayout) rootView, rv, noFiles, fabMenu);
    }
    // Reached only through a break, so id still holds the last id looked up, which is the missing
    // one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
