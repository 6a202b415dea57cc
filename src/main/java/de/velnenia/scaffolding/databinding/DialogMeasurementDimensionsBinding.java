/*
 * Wraps the dialog_measurement_dimensions layout so callers reach its eight child views through
 * typed fields instead of repeated lookups. Either inflate overload builds the view tree and hands
 * it to bind, and bind can also take a tree inflated elsewhere. bind looks up each child by id in
 * a fixed order and casts the root to ConstraintLayout. A missing child stops binding with a
 * NullPointerException naming the first absent id, so every field of a returned instance is set.
 * Instances hold nothing beyond these references.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogMeasurementDimensionsBinding {
  /**
   * The root is private and reached only through getRoot, which always returns it typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText height;

  @NonNull
  public final EditText length;

  @NonNull
  public final MaterialAutoCompleteTextView measurementKeySelector;

  @NonNull
  public final TextInputLayout measurementKeyWrapper;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputLayout nameWrapper;

  @NonNull
  public final EditText quantity;

  @NonNull
  public final EditText width;

  /**
   * Private, so instances come only from bind, which has already checked every child reference for
   * null.
   */
  private DialogMeasurementDimensionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText height, @NonNull EditText length,
      @NonNull MaterialAutoCompleteTextView measurementKeySelector,
      @NonNull TextInputLayout measurementKeyWrapper, @NonNull TextInputEditText name,
      @NonNull TextInputLayout nameWrapper, @NonNull EditText quantity,
      @NonNull EditText width) {
    this.rootView = rootView;
    this.height = height;
    this.length = length;
    this.measurementKeySelector = measurementKeySelector;
    this.measurementKeyWrapper = measurementKeyWrapper;
    this.name = name;
    this.nameWrapper = nameWrapper;
    this.quantity = quantity;
    this.width = width;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMeasurementDimensionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMeasurementDimensionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_measurement_dimensions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMeasurementDimensionsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    missingId: {
      id = R.id.height;
      EditText height = ViewBindings.findChildViewById(rootView, id);
      if (height == null) {
        break missingId;
      }

      id = R.id.length;
      EditText length = ViewBindings.findChildViewById(rootView, id);
      if (length == null) {
        break missingId;
      }

      id = R.id.measurementKeySelector;
      MaterialAutoCompleteTextView measurementKeySelector = ViewBindings.findChildViewById(rootView, id);
      if (measurementKeySelector == null) {
        break missingId;
      }

      id = R.id.measurementKeyWrapper;
      TextInputLayout measurementKeyWrapper = ViewBindings.findChildViewById(rootView, id);
      if (measurementKeyWrapper == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nameWrapper;
      TextInputLayout nameWrapper = ViewBindings.findChildViewById(rootView, id);
      if (nameWrapper == null) {
        break missingId;
      }

      id = R.id.quantity;
      EditText quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.width;
      EditText width = ViewBindings.findChildViewById(rootView, id);
      if (width == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed, so a root of another type fails
      // with ClassCastException here rather than with the NullPointerException below.
      return new DialogMeasurementDimensionsBinding((ConstraintLayout) rootView, height, length,
          measurementKeySelector, measurementKeyWrapper, name, nameWrapper, quantity, width);
    }
    // getResourceName turns the id recorded at the failing lookup into its full resource name for
    // the message; it throws instead if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
