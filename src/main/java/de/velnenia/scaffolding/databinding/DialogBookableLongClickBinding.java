/*
 * Gives typed access to the entries of the dialog_bookable_long_click layout: a LinearLayout root
 * holding thirteen TextViews, from copyBookableAction through topTextView. Callers either inflate
 * the layout or pass an existing root to bind, which resolves all thirteen views in declaration
 * order and returns a binding only if every one is present. The fields are public and final, so
 * code holding the binding reads each view directly after binding, without further lookups.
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

public final class DialogBookableLongClickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView copyBookableAction;

  @NonNull
  public final TextView createDocumentationBookableAction;

  @NonNull
  public final TextView createProjectBookableAction;

  @NonNull
  public final TextView createWoBookableAction;

  @NonNull
  public final TextView deleteBookableAction;

  @NonNull
  public final TextView deleteScaffoldRelationAction;

  @NonNull
  public final TextView editBookableAction;

  @NonNull
  public final TextView editHours;

  @NonNull
  public final TextView enableMultiSelectionBookableAction;

  @NonNull
  public final TextView finishBookableAction;

  @NonNull
  public final TextView linkToScaffoldBookableAction;

  @NonNull
  public final TextView toPerformanceRecords;

  @NonNull
  public final TextView topTextView;

  /**
   * Private, so instances only come from bind, which reaches this call only after every one of the
   * thirteen lookups returned a non-null view.
   */
  private DialogBookableLongClickBinding(@NonNull LinearLayout rootView,
      @NonNull TextView copyBookableAction, @NonNull TextView createDocumentationBookableAction,
      @NonNull TextView createProjectBookableAction, @NonNull TextView createWoBookableAction,
      @NonNull TextView deleteBookableAction, @NonNull TextView deleteScaffoldRelationAction,
      @NonNull TextView editBookableAction, @NonNull TextView editHours,
      @NonNull TextView enableMultiSelectionBookableAction, @NonNull TextView finishBookableAction,
      @NonNull TextView linkToScaffoldBookableAction, @NonNull TextView toPerformanceRecords,
      @NonNull TextView topTextView) {
    this.rootView = rootView;
    this.copyBookableAction = copyBookableAction;
    this.createDocumentationBookableAction = createDocumentationBookableAction;
    this.createProjectBookableAction = createProjectBookableAction;
    this.createWoBookableAction = createWoBookableAction;
    this.deleteBookableAction = deleteBookableAction;
    this.deleteScaffoldRelationAction = deleteScaffoldRelationAction;
    this.editBookableAction = editBookableAction;
    this.editHours = editHours;
    this.enableMultiSelectionBookableAction = enableMultiSelectionBookableAction;
    this.finishBookableAction = finishBookableAction;
    this.linkToScaffoldBookableAction = linkToScaffoldBookableAction;
    this.toPerformanceRecords = toPerformanceRecords;
    this.topTextView = topTextView;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast to use the root
   * as a layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookableLongClickBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is not attached, and no parent is available to
    // turn its layout attributes into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookableLongClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps attaching separate from inflating; the explicit addView below
    // performs it once, and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bookable_long_click, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookableLongClickBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup one failure exit. Because id is set before each search,
    // a break leaves it naming the view that was not found; e.g. if only toPerformanceRecords were
    // absent, the first eleven lookups succeed, id becomes R.id.toPerformanceRecords, the null
    // check breaks, and topTextView is never searched.
    missingId: {
      id = R.id.copyBookableAction;
      TextView copyBookableAction = ViewBindings.findChildViewById(rootView, id);
      if (copyBookableAction == null) {
        break missingId;
      }

      id = R.id.createDocumentationBookableAction;
      TextView createDocumentationBookableAction = ViewBindings.findChildViewById(rootView, id);
      if (createDocumentationBookableAction == null) {
        break missingId;
      }

      id = R.id.createProjectBookableAction;
      TextView createProjectBookableAction = ViewBindings.findChildViewById(rootView, id);
      if (createProjectBookableAction == null) {
        break missingId;
      }

      id = R.id.createWoBookableAction;
      TextView createWoBookableAction = ViewBindings.findChildViewById(rootView, id);
      if (createWoBookableAction == null) {
        break missingId;
      }

      id = R.id.deleteBookableAction;
      TextView deleteBookableAction = ViewBindings.findChildViewById(rootView, id);
      if (deleteBookableAction == null) {
        break missingId;
      }

      id = R.id.deleteScaffoldRelationAction;
      TextView deleteScaffoldRelationAction = ViewBindings.findChildViewById(rootView, id);
      if (deleteScaffoldRelationAction == null) {
        break missingId;
      }

      id = R.id.editBookableAction;
      TextView editBookableAction = ViewBindings.findChildViewById(rootView, id);
      if (editBookableAction == null) {
        break missingId;
      }

      id = R.id.editHours;
      TextView editHours = ViewBindings.findChildViewById(rootView, id);
      if (editHours == null) {
        break missingId;
      }

      id = R.id.enableMultiSelectionBookableAction;
      TextView enableMultiSelectionBookableAction = ViewBindings.findChildViewById(rootView, id);
      if (enableMultiSelectionBookableAction == null) {
        break missingId;
      }

      id = R.id.finishBookableAction;
      TextView finishBookableAction = ViewBindings.findChildViewById(rootView, id);
      if (finishBookableAction == null) {
        break missingId;
      }

      id = R.id.linkToScaffoldBookableAction;
      TextView linkToScaffoldBookableAction = ViewBindings.findChildViewById(rootView, id);
      if (linkToScaffoldBookableAction == null) {
        break missingId;
      }

      id = R.id.toPerformanceRecords;
      TextView toPerformanceRecords = ViewBindings.findChildViewById(rootView, id);
      if (toPerformanceRecords == null) {
        break missingId;
      }

      id = R.id.topTextView;
      TextView topTextView = ViewBindings.findChildViewById(rootView, id);
      if (topTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException instead of
      // returning a binding.
      return new DialogBookableLongClickBinding((LinearLayout) rootView, copyBookableAction,
          createDocumentationBookableAction, createProjectBookableAction, createWoBookableAction,
          deleteBookableAction, deleteScaffoldRelationAction, editBookableAction, editHours,
          enableMultiSelectionBookableAction, finishBookableAction, linkToScaffoldBookableAction,
          toPerformanceRecords, topTextView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message names
    // the missing view rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
