/*
 * Binds list_item_contact_person: a LinearLayout root with six TextViews whose IDs run from title
 * to address. inflate creates the tree, optionally attaches it and passes it to bind. bind
 * resolves title, phone, cell, fax, email and address in that order. It constructs the binding
 * only when all six exist, and otherwise throws naming the first missing ID.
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

public final class ListItemContactPersonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView cell;

  @NonNull
  public final TextView fax;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView address;

  /**
   * All six parameters after rootView are TextView, so the compiler can't catch a swapped pair.
   * The call in bind passes them in declaration order.
   */
  private ListItemContactPersonBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView phone, @NonNull TextView cell, @NonNull TextView fax, @NonNull TextView email, @NonNull TextView address) {
    this.rootView = rootView;
    this.title = title;
    this.phone = phone;
    this.cell = cell;
    this.fax = fax;
    this.email = email;
    this.address = address;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemContactPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemContactPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root rather than parent. attachToParent true requires
    // a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.list_item_contact_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemContactPersonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      // If cell and email are both absent, the break after this lookup fires first, so the message
      // names cell.
      id = R.id.cell;
      TextView cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.fax;
      TextView fax = ViewBindings.findChildViewById(rootView, id);
      if (fax == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      return new ListItemContactPersonBinding((LinearLayout) rootView, title, phone, cell, fax, email, address);
    }
    // Reached only through a break, when id holds the failed lookup's ID. getResourceName converts
    // that ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
