/*
 * Wraps dialog_performance_record_list_filter, whose ConstraintLayout root doubles as the
 * container field and holds an included view under the id serviceItemNo. bind casts the root
 * first, then finds the included view and passes it to RowBinding.bind, so the result carries a
 * nested binding rather than a bare view. A missing serviceItemNo ends binding with a
 * NullPointerException naming that id. A root that is not a ConstraintLayout fails earlier, with
 * ClassCastException.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogPerformanceRecordListFilterBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Nested binding built by RowBinding.bind from the view found under serviceItemNo, not the view
   * itself.
   */
  @NonNull
  public final RowBinding serviceItemNo;

  private DialogPerformanceRecordListFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RowBinding serviceItemNo) {
    this.rootView = rootView;
    this.container = container;
    this.serviceItemNo = serviceItemNo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPerformanceRecordListFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPerformanceRecordListFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_performance_record_list_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPerformanceRecordListFilterBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    missingId: {
      // container is the root itself; the lookup helper searches only below rootView, so it is
      // obtained by cast, before any lookup can fail.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.serviceItemNo;
      View serviceItemNo = ViewBindings.findChildViewById(rootView, id);
      if (serviceItemNo == null) {
        break missingId;
      }
      // Runs only after the null check, so RowBinding.bind always receives a non-null view.
      RowBinding binding_serviceItemNo = RowBinding.bind(serviceItemNo);

      return new DialogPerformanceRecordListFilterBinding((ConstraintLayout) rootView, container,
          binding_serviceItemNo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
