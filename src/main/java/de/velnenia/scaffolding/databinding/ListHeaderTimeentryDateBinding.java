/*
 * Holds the views of list_header_timeentry_date: a LinearLayout root with six child views, among
 * them a checkbox, a collapse button, two image views and two texts. The class does not implement
 * ViewBinding, so getRoot overrides nothing. inflate builds the tree, optionally attaches it and
 * calls bind. bind resolves the six children in a fixed order and builds the binding only when
 * every one is found; otherwise it throws naming the first missing ID.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class ListHeaderTimeentryDateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  /**
   * Typed as AppCompatImageButton, so the view with this ID must be that class or a subclass, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatImageButton collapse;

  @NonNull
  public final ImageView copyHours;

  @NonNull
  public final ImageView editHours;

  @NonNull
  public final TextView headerDate;

  @NonNull
  public final TextView txtHourSumDate;

  private ListHeaderTimeentryDateBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBox,
      @NonNull AppCompatImageButton collapse,
      @NonNull ImageView copyHours,
      @NonNull ImageView editHours,
      @NonNull TextView headerDate,
      @NonNull TextView txtHourSumDate) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.collapse = collapse;
    this.copyHours = copyHours;
    this.editHours = editHours;
    this.headerDate = headerDate;
    this.txtHourSumDate = txtHourSumDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderTimeentryDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderTimeentryDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root itself rather than parent. A given parent still
    // supplies layout params, and attaching is left to the explicit addView.
    View root = inflater.inflate(R.layout.list_header_timeentry_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderTimeentryDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order decides which ID is reported when several are absent. With both copyHours
      // and headerDate missing, the message names copyHours because it is checked first.
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.collapse;
      AppCompatImageButton collapse = ViewBindings.findChildViewById(rootView, id);
      if (collapse == null) {
        break missingId;
      }

      id = R.id.copyHours;
      ImageView copyHours = ViewBindings.findChildViewById(rootView, id);
      if (copyHours == null) {
        break missingId;
      }

      id = R.id.editHours;
      ImageView editHours = ViewBindings.findChildViewById(rootView, id);
      if (editHours == null) {
        break missingId;
      }

      id = R.id.headerDate;
      TextView headerDate = ViewBindings.findChildViewById(rootView, id);
      if (headerDate == null) {
        break missingId;
      }

      id = R.id.txtHourSumDate;
      TextView txtHourSumDate = ViewBindings.findChildViewById(rootView, id);
      if (txtHourSumDate == null) {
        break missingId;
      }

      // Arguments go in the constructor's parameter order. The two ImageViews and the two
      // TextViews share types, so the compiler would not notice them swapped.
      return new ListHeaderTimeentryDateBinding((LinearLayout) rootView, checkBox, collapse, copyHours, editHours, headerDate, txtHourSumDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
