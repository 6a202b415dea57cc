/*
 * Wraps dialog_project_inherit_address: a ScrollView root holding a header TextView, a
 * RecyclerView and three TextViews for current location, customer and manual entry. bind checks
 * the five children below the root in a fixed order, and only then casts the root to ScrollView
 * and builds the instance. The first missing child stops binding with a NullPointerException
 * naming its id, so no partly filled instance is returned.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogProjectInheritAddressBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The field name matches the resource id oldAdressesHeader used in bind, spelling included.
   */
  @NonNull
  public final TextView oldAdressesHeader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textViewCurrentLocation;

  @NonNull
  public final TextView textViewCustomer;

  @NonNull
  public final TextView textViewManually;

  /**
   * Private; only bind constructs, once all five children are known to be non-null.
   */
  private DialogProjectInheritAddressBinding(@NonNull ScrollView rootView,
      @NonNull TextView oldAdressesHeader, @NonNull RecyclerView recyclerView,
      @NonNull TextView textViewCurrentLocation, @NonNull TextView textViewCustomer,
      @NonNull TextView textViewManually) {
    this.rootView = rootView;
    this.oldAdressesHeader = oldAdressesHeader;
    this.recyclerView = recyclerView;
    this.textViewCurrentLocation = textViewCurrentLocation;
    this.textViewCustomer = textViewCustomer;
    this.textViewManually = textViewManually;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProjectInheritAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProjectInheritAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_project_inherit_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProjectInheritAddressBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    missingId: {
      id = R.id.oldAdressesHeader;
      TextView oldAdressesHeader = ViewBindings.findChildViewById(rootView, id);
      if (oldAdressesHeader == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView_currentLocation;
      TextView textViewCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewCurrentLocation == null) {
        break missingId;
      }

      id = R.id.textView_customer;
      TextView textViewCustomer = ViewBindings.findChildViewById(rootView, id);
      if (textViewCustomer == null) {
        break missingId;
      }

      id = R.id.textView_manually;
      TextView textViewManually = ViewBindings.findChildViewById(rootView, id);
      if (textViewManually == null) {
        break missingId;
      }

      // The ScrollView cast happens only here, after all five lookups succeed, so a wrong root
      // type shows up as ClassCastException.
      return new DialogProjectInheritAddressBinding((ScrollView) rootView, oldAdressesHeader,
          recyclerView, textViewCurrentLocation, textViewCustomer, textViewManually);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
