/*
 * Holds the views of one invoice line: a LinearLayout with six text views. bind resolves them in
 * field order, mapping underscore-style IDs such as single_price and total_price to camel-case
 * fields. It returns the holder only when all six exist; otherwise it throws, naming the first
 * missing ID.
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

public final class ItemInvoicePositionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView position;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final TextView singlePrice;

  @NonNull
  public final TextView totalPrice;

  private ItemInvoicePositionBinding(@NonNull LinearLayout rootView, @NonNull TextView position, @NonNull TextView header, @NonNull TextView body, @NonNull TextView quantity, @NonNull TextView singlePrice, @NonNull TextView totalPrice) {
    this.rootView = rootView;
    this.position = position;
    this.header = header;
    this.body = body;
    this.quantity = quantity;
    this.singlePrice = singlePrice;
    this.totalPrice = totalPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInvoicePositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInvoicePositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent affects only layout params; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.item_invoice_position, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInvoicePositionBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first writes id, so the error path reads the ID that failed. For example, a
    // layout lacking only total_price passes five checks and reports total_price.
    missingId: {
      id = R.id.position;
      TextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      // The IDs here are underscore-style while the fields are camel case; a change to an ID in
      // the layout must be mirrored here.
      id = R.id.single_price;
      TextView singlePrice = ViewBindings.findChildViewById(rootView, id);
      if (singlePrice == null) {
        break missingId;
      }

      id = R.id.total_price;
      TextView totalPrice = ViewBindings.findChildViewById(rootView, id);
      if (totalPrice == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new ItemInvoicePositionBinding((LinearLayout) rootView, position, header, body, quantity, singlePrice, totalPrice);
    }
    // getResourceName turns the numeric ID into package:id/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
