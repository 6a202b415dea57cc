/*
 * Holds one invoice list row: a LinearLayout with four text views and two image views. inflate
 * creates item_invoice and passes it to bind, which resolves each child by its underscore-style ID
 * and maps it to a camel-case field, such as invoice_id to invoiceId. The six lookups run in a
 * fixed order, and the first missing one aborts with an exception, so a returned holder has every
 * field set.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemInvoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView invoiceId;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView amount;

  @NonNull
  public final ImageView paid;

  @NonNull
  public final ImageView booked;

  private ItemInvoiceBinding(@NonNull LinearLayout rootView, @NonNull TextView invoiceId, @NonNull TextView customerName, @NonNull TextView date, @NonNull TextView amount, @NonNull ImageView paid, @NonNull ImageView booked) {
    this.rootView = rootView;
    this.invoiceId = invoiceId;
    this.customerName = customerName;
    this.date = date;
    this.amount = amount;
    this.paid = paid;
    this.booked = booked;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done below and needs a non-null parent when
    // requested.
    View root = inflater.inflate(R.layout.item_invoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInvoiceBinding bind(@NonNull View rootView) {
    int id;
    // With six lookups, the order matters for diagnostics: if date and booked are both absent, the
    // break happens at date, so only date is named.
    missingId: {
      id = R.id.invoice_id;
      TextView invoiceId = ViewBindings.findChildViewById(rootView, id);
      if (invoiceId == null) {
        break missingId;
      }

      id = R.id.customer_name;
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.paid;
      // paid and booked are assigned as ImageView; a view of another type under these IDs makes
      // the assignment throw ClassCastException.
      ImageView paid = ViewBindings.findChildViewById(rootView, id);
      if (paid == null) {
        break missingId;
      }

      id = R.id.booked;
      ImageView booked = ViewBindings.findChildViewById(rootView, id);
      if (booked == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root.
      return new ItemInvoiceBinding((LinearLayout) rootView, invoiceId, customerName, date, amount, paid, booked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
