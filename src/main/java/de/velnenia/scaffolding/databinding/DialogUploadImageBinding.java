/*
 * Binds the dialog_upload_image layout: a LinearLayout root with description and label texts, each
 * in its own container layout, a file type indicator, a ChipGroup named permissionChipContainer, a
 * RecyclerView named photoRv and a SwitchCompat named uploadOnMobile. inflate creates the tree,
 * and bind resolves the eight children in declaration order. bind returns the binding only when
 * each one exists and otherwise throws with the name of the first one missing.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import de.velnenia.scaffolding.R;

public final class DialogUploadImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout descriptionContainer;

  @NonNull
  public final TextView fileTypeIndicator;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout labelContainer;

  @NonNull
  public final ChipGroup permissionChipContainer;

  @NonNull
  public final RecyclerView photoRv;

  @NonNull
  public final SwitchCompat uploadOnMobile;

  /**
   * Private, so instances only come from bind, after all eight lookups returned non-null views.
   */
  private DialogUploadImageBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull LinearLayout descriptionContainer, @NonNull TextView fileTypeIndicator, @NonNull TextView label, @NonNull LinearLayout labelContainer, @NonNull ChipGroup permissionChipContainer, @NonNull RecyclerView photoRv, @NonNull SwitchCompat uploadOnMobile) {
    this.rootView = rootView;
    this.description = description;
    this.descriptionContainer = descriptionContainer;
    this.fileTypeIndicator = fileTypeIndicator;
    this.label = label;
    this.labelContainer = labelContainer;
    this.permissionChipContainer = permissionChipContainer;
    this.photoRv = photoRv;
    this.uploadOnMobile = uploadOnMobile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUploadImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUploadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching; the explicit addView attaches when asked and
    // needs a non-null parent then.
    View root = inflater.inflate(R.layout.dialog_upload_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUploadImageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so that a break carries the failing ID out of the block; e.g.
    // if descriptionContainer is absent, description is found, id becomes
    // R.id.descriptionContainer, and the error names it even when later views are also missing.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.descriptionContainer;
      LinearLayout descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.fileTypeIndicator;
      TextView fileTypeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeIndicator == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.labelContainer;
      LinearLayout labelContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelContainer == null) {
        break missingId;
      }

      id = R.id.permissionChipContainer;
      ChipGroup permissionChipContainer = ViewBindings.findChildViewById(rootView, id);
      if (permissionChipContainer == null) {
        break missingId;
      }

      id = R.id.photoRv;
      RecyclerView photoRv = ViewBindings.findChildViewById(rootView, id);
      if (photoRv == null) {
        break missingId;
      }

      id = R.id.uploadOnMobile;
      // The assignment to SwitchCompat checks the found view's class, so a view of another class
      // under this ID fails with ClassCastException rather than being reported as missing.
      SwitchCompat uploadOnMobile = ViewBindings.findChildViewById(rootView, id);
      if (uploadOnMobile == null) {
        break missingId;
      }

      // Only a LinearLayout root passes this cast; any other root type throws ClassCastException.
      return new DialogUploadImageBinding((LinearLayout) rootView, description, descriptionContainer, fileTypeIndicator, label, labelContainer, permissionChipContainer, photoRv, uploadOnMobile);
    }
    // getResourceName turns the remembered numeric ID into its package:type/entry name, so the
    // message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
