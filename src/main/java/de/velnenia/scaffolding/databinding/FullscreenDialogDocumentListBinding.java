/*
 * Binds a ScrollView of filter controls: four CheckBoxes, a SwitchCompat, a LinearLayout container
 * and six rows, each wrapped in its own RowBinding. bind walks the twelve ids in the order they
 * appear in the constructor. For each row it first checks that the row's view exists, then passes
 * that view to RowBinding.bind and stores the nested binding instead of the view. A missing id at
 * any step throws with that id's name; otherwise every field is set.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code fullscreen_dialog_document_list}.
 */
public final class FullscreenDialogDocumentListBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox containsAllNonRequiredSignatures;

  @NonNull
  public final CheckBox containsAllRequiredSignatures;

  @NonNull
  public final SwitchCompat documentViewMethodSwitch;

  /**
   * Holds the RowBinding built from the view found under R.id.employeeFilter, not that view
   * itself.
   */
  @NonNull
  public final RowBinding employeeFilter;

  @NonNull
  public final LinearLayout filters;

  @NonNull
  public final RowBinding fromDateFilter;

  @NonNull
  public final CheckBox includeAssociatedWos;

  @NonNull
  public final RowBinding labelsFilter;

  @NonNull
  public final RowBinding schemasFilter;

  @NonNull
  public final CheckBox showMostRecentOnly;

  @NonNull
  public final RowBinding subProjectFilter;

  @NonNull
  public final RowBinding toDateFilter;

  /**
   * Parameter order follows bind's return statement. Six RowBinding and four CheckBox parameters
   * share types, so a swap would compile and bind the wrong row or box.
   */
  private FullscreenDialogDocumentListBinding(@NonNull ScrollView rootView, @NonNull CheckBox containsAllNonRequiredSignatures, @NonNull CheckBox containsAllRequiredSignatures, @NonNull SwitchCompat documentViewMethodSwitch, @NonNull RowBinding employeeFilter, @NonNull LinearLayout filters, @NonNull RowBinding fromDateFilter, @NonNull CheckBox includeAssociatedWos, @NonNull RowBinding labelsFilter, @NonNull RowBinding schemasFilter, @NonNull CheckBox showMostRecentOnly, @NonNull RowBinding subProjectFilter, @NonNull RowBinding toDateFilter) {
    this.rootView = rootView;
    this.containsAllNonRequiredSignatures = containsAllNonRequiredSignatures;
    this.containsAllRequiredSignatures = containsAllRequiredSignatures;
    this.documentViewMethodSwitch = documentViewMethodSwitch;
    this.employeeFilter = employeeFilter;
    this.filters = filters;
    this.fromDateFilter = fromDateFilter;
    this.includeAssociatedWos = includeAssociatedWos;
    this.labelsFilter = labelsFilter;
    this.schemasFilter = schemasFilter;
    this.showMostRecentOnly = showMostRecentOnly;
    this.subProjectFilter = subProjectFilter;
    this.toDateFilter = toDateFilter;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenDialogDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenDialogDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so the binding's root is the ScrollView itself; with
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fullscreen_dialog_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenDialogDocumentListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.containsAllNonRequiredSignatures;
      CheckBox containsAllNonRequiredSignatures = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (containsAllNonRequiredSignatures == null) {
        break missingId;
      }

      id = R.id.containsAllRequiredSignatures;
      CheckBox containsAllRequiredSignatures = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (containsAllRequiredSignatures == null) {
        break missingId;
      }

      id = R.id.documentViewMethodSwitch;
      SwitchCompat documentViewMethodSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (documentViewMethodSwitch == null) {
        break missingId;
      }

      id = R.id.employeeFilter;
      // Looked up as a plain View because it is wrapped in a RowBinding next, not stored directly.
      View employeeFilter = ViewBindings.findChildViewById(rootView, id);
      if (employeeFilter == null) {
        break missingId;
      }
      // Runs only after the null check, so RowBinding.bind never receives null from here. It runs
      // before the later lookups, so any exception it throws comes ahead of a missing-id error for
      // filters and the ids after it.
      RowBinding binding_employeeFilter = RowBinding.bind(employeeFilter);

      id = R.id.filters;
      // filters is stored as its own field; rows are searched from the ScrollView root, so they
      // are found whether or not they sit inside this container.
      LinearLayout filters = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.fromDateFilter;
      View fromDateFilter = ViewBindings.findChildViewById(rootView, id);
      if (fromDateFilter == null) {
        break missingId;
      }
      RowBinding binding_fromDateFilter = RowBinding.bind(fromDateFilter);

      id = R.id.includeAssociatedWos;
      CheckBox includeAssociatedWos = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (includeAssociatedWos == null) {
        break missingId;
      }

      id = R.id.labelsFilter;
      View labelsFilter = ViewBindings.findChildViewById(rootView, id);
      if (labelsFilter == null) {
        break missingId;
      }
      RowBinding binding_labelsFilter = RowBinding.bind(labelsFilter);

      id = R.id.schemasFilter;
      View schemasFilter = ViewBindings.findChildViewById(rootView, id);
      if (schemasFilter == null) {
        break missingId;
      }
      RowBinding binding_schemasFilter = RowBinding.bind(schemasFilter);

      id = R.id.showMostRecentOnly;
      CheckBox showMostRecentOnly = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (showMostRecentOnly == null) {
        break missingId;
      }

      id = R.id.subProjectFilter;
      View subProjectFilter = ViewBindings.findChildViewById(rootView, id);
      if (subProjectFilter == null) {
        break missingId;
      }
      RowBinding binding_subProjectFilter = RowBinding.bind(subProjectFilter);

      id = R.id.toDateFilter;
      View toDateFilter = ViewBindings.findChildViewById(rootView, id);
      if (toDateFilter == null) {
        break missingId;
      }
      RowBinding binding_toDateFilter = RowBinding.bind(toDateFilter);

      // Passes the six RowBinding objects, not the raw row views, in the constructor's parameter
      // order.
      return new FullscreenDialogDocumentListBinding((ScrollView) rootView, containsAllNonRequiredSignatures, containsAllRequiredSignatures, documentViewMethodSwitch, binding_employeeFilter, filters, binding_fromDateFilter, includeAssociatedWos, binding_labelsFilter, binding_schemasFilter, showMostRecentOnly, binding_subProjectFilter, binding_toDateFilter);
    }
    // Example: if every view up to labelsFilter exists but schemasFilter does not, the break
    // leaves id at R.id.schemasFilter. The three row bindings already built (employee, fromDate,
    // labels) are dropped, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
