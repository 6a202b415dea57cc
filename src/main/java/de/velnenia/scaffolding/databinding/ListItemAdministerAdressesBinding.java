/*
 * Binds list_item_administer_adresses: a LinearLayout root holding three TextViews, a title and
 * two subtitles. inflate creates the tree and bind fetches title, first_subtitle and
 * second_subtitle by ID. If one is missing, bind throws a NullPointerException with the first
 * missing resource name.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ListItemAdministerAdressesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  /**
   * Bound from R.id.first_subtitle: the fields use camel case while these layout IDs use
   * underscores.
   */
  @NonNull
  public final TextView firstSubtitle;

  @NonNull
  public final TextView secondSubtitle;

  private ListItemAdministerAdressesBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView firstSubtitle, @NonNull TextView secondSubtitle) {
    this.rootView = rootView;
    this.title = title;
    this.firstSubtitle = firstSubtitle;
    this.secondSubtitle = secondSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAdministerAdressesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAdministerAdressesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes inflate return the layout root rather than parent, which bind
    // requires. attachToParent true needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.list_item_administer_adresses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAdministerAdressesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.first_subtitle;
      TextView firstSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (firstSubtitle == null) {
        break missingId;
      }

      id = R.id.second_subtitle;
      TextView secondSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (secondSubtitle == null) {
        break missingId;
      }

      // All three TextView lookups succeeded. The root is cast to LinearLayout, which throws
      // ClassCastException if the layout's root is another type.
      return new ListItemAdministerAdressesBinding((LinearLayout) rootView, title, firstSubtitle, secondSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
