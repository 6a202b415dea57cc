/*
 * Inflates or wraps the customer detail layout and keeps its LinearLayout root with seven required
 * TextViews, so callers read fields instead of calling findViewById. Both inflate overloads end in
 * bind. bind looks up each child id in a fixed order and either builds the immutable binding or
 * throws on the first id it cannot find. The root must be a LinearLayout, since bind casts it.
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

public final class FragmentCustomerDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView salutation;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView searchname;

  @NonNull
  public final TextView customerAddress;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView notes;

  @NonNull
  public final TextView toContact;

  /**
   * Private, so each instance comes from bind, which has already checked all eight references for
   * null before they are stored.
   */
  private FragmentCustomerDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView salutation, @NonNull TextView name, @NonNull TextView searchname, @NonNull TextView customerAddress, @NonNull TextView phone, @NonNull TextView notes, @NonNull TextView toContact) {
    this.rootView = rootView;
    this.salutation = salutation;
    this.name = name;
    this.searchname = searchname;
    this.customerAddress = customerAddress;
    this.phone = phone;
    this.notes = notes;
    this.toContact = toContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching: the parent still supplies layout params for the
    // root, but inflate then returns the layout's own root instead of the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.fragment_customer_detail, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.salutation;
      TextView salutation = ViewBindings.findChildViewById(rootView, id);
      // A failed lookup leaves the labelled block at once. Example: salutation found, name absent,
      // so id is R.id.name at the break and searchname through toContact are never searched.
      if (salutation == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.searchname;
      TextView searchname = ViewBindings.findChildViewById(rootView, id);
      if (searchname == null) {
        break missingId;
      }

      id = R.id.customer_address;
      TextView customerAddress = ViewBindings.findChildViewById(rootView, id);
      if (customerAddress == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.notes;
      TextView notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.to_contact;
      TextView toContact = ViewBindings.findChildViewById(rootView, id);
      if (toContact == null) {
        break missingId;
      }

      return new FragmentCustomerDetailBinding((LinearLayout) rootView, salutation, name, searchname, customerAddress, phone, notes, toContact);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/entry, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
