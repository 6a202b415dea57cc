/*
 * Binds the dialog_sync_state layout, a LinearLayout root holding twelve included rows and one
 * plain LinearLayout named updateLayout. Each row, such as customers, hours or workingOrders, is
 * found as a plain View and wrapped in its own DialogSyncRowBinding, so a caller reaches a row's
 * children through this binding's field for that row. bind walks the thirteen IDs in declaration
 * order, building each row binding right after its view is found, and returns a binding only when
 * all thirteen were located.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class DialogSyncStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All twelve row fields share one binding type, so the same code can work on any row; the field
   * name is the only thing telling them apart.
   */
  @NonNull
  public final DialogSyncRowBinding customers;

  @NonNull
  public final DialogSyncRowBinding documentUpload;

  @NonNull
  public final DialogSyncRowBinding employees;

  @NonNull
  public final DialogSyncRowBinding filesDownload;

  @NonNull
  public final DialogSyncRowBinding filesUpload;

  @NonNull
  public final DialogSyncRowBinding hours;

  @NonNull
  public final DialogSyncRowBinding projects;

  @NonNull
  public final DialogSyncRowBinding requests;

  @NonNull
  public final DialogSyncRowBinding resources;

  @NonNull
  public final DialogSyncRowBinding statusUpload;

  @NonNull
  public final DialogSyncRowBinding suppliers;

  /**
   * Unlike the fields around it, this one is the bare LinearLayout rather than a row binding, so
   * none of its children are resolved here.
   */
  @NonNull
  public final LinearLayout updateLayout;

  @NonNull
  public final DialogSyncRowBinding workingOrders;

  /**
   * Private, so instances only come from bind, which reaches this call only after every lookup and
   * row binding succeeded.
   */
  private DialogSyncStateBinding(@NonNull LinearLayout rootView,
      @NonNull DialogSyncRowBinding customers, @NonNull DialogSyncRowBinding documentUpload,
      @NonNull DialogSyncRowBinding employees, @NonNull DialogSyncRowBinding filesDownload,
      @NonNull DialogSyncRowBinding filesUpload, @NonNull DialogSyncRowBinding hours,
      @NonNull DialogSyncRowBinding projects, @NonNull DialogSyncRowBinding requests,
      @NonNull DialogSyncRowBinding resources, @NonNull DialogSyncRowBinding statusUpload,
      @NonNull DialogSyncRowBinding suppliers, @NonNull LinearLayout updateLayout,
      @NonNull DialogSyncRowBinding workingOrders) {
    this.rootView = rootView;
    this.customers = customers;
    this.documentUpload = documentUpload;
    this.employees = employees;
    this.filesDownload = filesDownload;
    this.filesUpload = filesUpload;
    this.hours = hours;
    this.projects = projects;
    this.requests = requests;
    this.resources = resources;
    this.statusUpload = statusUpload;
    this.suppliers = suppliers;
    this.updateLayout = updateLayout;
    this.workingOrders = workingOrders;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSyncStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSyncStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; when attachToParent is true, addView does it,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_sync_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSyncStateBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first assigns its ID to id, so a break exits with id naming the view that was
    // not found; e.g. with customers through requests present but no resources view, id is
    // R.id.resources and the message ends in id/resources.
    missingId: {
      id = R.id.customers;
      View customers = ViewBindings.findChildViewById(rootView, id);
      if (customers == null) {
        break missingId;
      }
      // Each row binding is created right after its view is found, so if DialogSyncRowBinding.bind
      // throws for customers, the later rows are never searched and that exception leaves this
      // method in place of the missing-ID one.
      DialogSyncRowBinding customersBinding = DialogSyncRowBinding.bind(customers);

      id = R.id.documentUpload;
      View documentUpload = ViewBindings.findChildViewById(rootView, id);
      if (documentUpload == null) {
        break missingId;
      }
      DialogSyncRowBinding documentUploadBinding = DialogSyncRowBinding.bind(documentUpload);

      id = R.id.employees;
      View employees = ViewBindings.findChildViewById(rootView, id);
      if (employees == null) {
        break missingId;
      }
      DialogSyncRowBinding employeesBinding = DialogSyncRowBinding.bind(employees);

      id = R.id.filesDownload;
      View filesDownload = ViewBindings.findChildViewById(rootView, id);
      if (filesDownload == null) {
        break missingId;
      }
      DialogSyncRowBinding filesDownloadBinding = DialogSyncRowBinding.bind(filesDownload);

      id = R.id.filesUpload;
      View filesUpload = ViewBindings.findChildViewById(rootView, id);
      if (filesUpload == null) {
        break missingId;
      }
      DialogSyncRowBinding filesUploadBinding = DialogSyncRowBinding.bind(filesUpload);

      id = R.id.hours;
      View hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }
      DialogSyncRowBinding hoursBinding = DialogSyncRowBinding.bind(hours);

      id = R.id.projects;
      View projects = ViewBindings.findChildViewById(rootView, id);
      if (projects == null) {
        break missingId;
      }
      DialogSyncRowBinding projectsBinding = DialogSyncRowBinding.bind(projects);

      id = R.id.requests;
      View requests = ViewBindings.findChildViewById(rootView, id);
      if (requests == null) {
        break missingId;
      }
      DialogSyncRowBinding requestsBinding = DialogSyncRowBinding.bind(requests);

      id = R.id.resources;
      View resources = ViewBindings.findChildViewById(rootView, id);
      if (resources == null) {
        break missingId;
      }
      DialogSyncRowBinding resourcesBinding = DialogSyncRowBinding.bind(resources);

      id = R.id.statusUpload;
      View statusUpload = ViewBindings.findChildViewById(rootView, id);
      if (statusUpload == null) {
        break missingId;
      }
      DialogSyncRowBinding statusUploadBinding = DialogSyncRowBinding.bind(statusUpload);

      id = R.id.suppliers;
      View suppliers = ViewBindings.findChildViewById(rootView, id);
      if (suppliers == null) {
        break missingId;
      }
      DialogSyncRowBinding suppliersBinding = DialogSyncRowBinding.bind(suppliers);

      id = R.id.updateLayout;
      // updateLayout is kept as it is with no nested binding; a view under this ID that is not a
      // LinearLayout fails with ClassCastException here rather than counting as missing.
      LinearLayout updateLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateLayout == null) {
        break missingId;
      }

      id = R.id.workingOrders;
      View workingOrders = ViewBindings.findChildViewById(rootView, id);
      if (workingOrders == null) {
        break missingId;
      }
      DialogSyncRowBinding workingOrdersBinding = DialogSyncRowBinding.bind(workingOrders);

      // The root itself must be a LinearLayout, or this cast throws before any binding is
      // returned.
      return new DialogSyncStateBinding((LinearLayout) rootView, customersBinding,
          documentUploadBinding, employeesBinding, filesDownloadBinding, filesUploadBinding,
          hoursBinding, projectsBinding, requestsBinding, resourcesBinding, statusUploadBinding,
          suppliersBinding, updateLayout, workingOrdersBinding);
    }
    // Reached only through a break; getResourceName converts the remembered ID into its
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
