/*
 * Binds the employee list screen layout, a RelativeLayout root over seven child views: a progress
 * bar, a preload container, a placeholder text, a RecyclerView, and a floating action menu with
 * two buttons. Callers either inflate through one of the inflate overloads or pass an already
 * inflated root to bind. bind resolves the seven children in a fixed order and stops at the first
 * one absent. It constructs the binding only when all seven are found, so every public field of a
 * returned instance is non-null.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import de.velnenia.scaffolding.R;

public final class EmployeeListUiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout preload;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FloatingActionsMenu floatingActionMenu;

  @NonNull
  public final FloatingActionButton fab1;

  @NonNull
  public final FloatingActionButton fab2;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private EmployeeListUiBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar, @NonNull LinearLayout preload, @NonNull TextView placeholder, @NonNull RecyclerView recyclerView, @NonNull FloatingActionsMenu floatingActionMenu, @NonNull FloatingActionButton fab1, @NonNull FloatingActionButton fab2) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.preload = preload;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
    this.floatingActionMenu = floatingActionMenu;
    this.fab1 = fab1;
    this.fab2 = fab2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmployeeListUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmployeeListUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the RelativeLayout itself; with true it would
    // return parent and bind would search from the wrong view.
    View root = inflater.inflate(R.layout.employee_list_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmployeeListUiBinding bind(@NonNull View rootView) {
    // id always holds the ID tried last, so after a break it names the view that was not found.
    int id;
    // Each null lookup breaks out of this labelled block, skipping the return and falling through
    // to the error below.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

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

      id = R.id.floating_action_menu;
      FloatingActionsMenu floatingActionMenu = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionMenu == null) {
        break missingId;
      }

      id = R.id.fab1;
      FloatingActionButton fab1 = ViewBindings.findChildViewById(rootView, id);
      if (fab1 == null) {
        break missingId;
      }

      id = R.id.fab2;
      FloatingActionButton fab2 = ViewBindings.findChildViewById(rootView, id);
      if (fab2 == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // layout's root element is not a RelativeLayout.
      return new EmployeeListUiBinding((RelativeLayout) rootView, progressBar, preload, placeholder, recyclerView, floatingActionMenu, fab1, fab2);
    }
    // Example: if progress_bar through floating_action_menu are found but fab1 is not, id is
    // R.id.fab1 and getResourceName returns a string of the form package:id/fab1 for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
