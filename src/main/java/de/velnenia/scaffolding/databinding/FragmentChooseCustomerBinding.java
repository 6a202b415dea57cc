/*
 * Holds the six child views of the choose customer screen under a LinearLayout root: two
 * TextInputLayouts, an AutoCompleteTextView, a status text, a progress bar and a RecyclerView. The
 * inflate overloads create the tree and hand its root to bind. bind resolves the children in field
 * order, returns only when all six are present, and otherwise throws with the resource name of the
 * first missing one.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputLayout;
import de.velnenia.scaffolding.R;

/**
 * Views of R.layout.fragment_choose_customer: the customer field and the project list of a new
 * working order.
 */
public final class FragmentChooseCustomerBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The AutoCompleteTextView below is resolved from the root by its own ID and is not taken from
   * this layout, so both IDs must exist in the tree.
   */
  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextViewCustomer;

  /**
   * Declared with the same type as textInputLayout; the two are told apart only by their IDs in
   * bind.
   */
  @NonNull
  public final TextInputLayout editTextFilterProject;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewProject;

  private FragmentChooseCustomerBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout textInputLayout, @NonNull AutoCompleteTextView autoCompleteTextViewCustomer, @NonNull TextInputLayout editTextFilterProject, @NonNull TextView statusTextView, @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerViewProject) {
    this.rootView = rootView;
    this.textInputLayout = textInputLayout;
    this.autoCompleteTextViewCustomer = autoCompleteTextViewCustomer;
    this.editTextFilterProject = editTextFilterProject;
    this.statusTextView = statusTextView;
    this.progressBar = progressBar;
    this.recyclerViewProject = recyclerViewProject;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the LinearLayout itself, which bind casts.
    // parent, if given, only supplies LayoutParams until the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_choose_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseCustomerBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so after a break it identifies exactly the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.autoCompleteTextView_customer;
      AutoCompleteTextView autoCompleteTextViewCustomer = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextViewCustomer == null) {
        break missingId;
      }

      id = R.id.editTextFilterProject;
      TextInputLayout editTextFilterProject = ViewBindings.findChildViewById(rootView, id);
      if (editTextFilterProject == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewProject;
      RecyclerView recyclerViewProject = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProject == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a LinearLayout.
      return new FragmentChooseCustomerBinding((LinearLayout) rootView, textInputLayout, autoCompleteTextViewCustomer, editTextFilterProject, statusTextView, progressBar, recyclerViewProject);
    }
    // Example: if the first five lookups succeed but recyclerViewProject is missing, id is
    // R.id.recyclerViewProject and the message ends with a resource name of the form
    // package:id/recyclerViewProject.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
