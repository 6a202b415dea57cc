/*
 * Holds typed references to the views of one document-entry list row, so callers can fill the row
 * without repeated id lookups. Callers either inflate the row layout through one of the two
 * inflate methods, which both end in bind, or pass an already inflated row straight to bind. bind
 * looks up ten child views by id in a fixed order. It stops at the first one that is absent and
 * throws with that id's resource name; only when all ten are found does it build the binding.
 * Every field is final, so the references never change after construction.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.chip.ChipGroup;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code list_item_document_entry}.
 */
public final class ListItemDocumentEntryBinding {
  /**
   * Root of the row, typed as ConstraintLayout because bind casts the passed view to that type;
   * getRoot hands the same object out as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ChipGroup chipContainer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconWrapper;

  @NonNull
  public final AppCompatTextView pdfCount;

  @NonNull
  public final TextView subheader1;

  @NonNull
  public final TextView subheader2;

  @NonNull
  public final TextView subheader3;

  /**
   * Private, so instances come only from bind, which passes only views its lookups found.
   */
  private ListItemDocumentEntryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView caption,
      @NonNull ChipGroup chipContainer, @NonNull Guideline guideline, @NonNull TextView header,
      @NonNull ImageView icon, @NonNull FrameLayout iconWrapper,
      @NonNull AppCompatTextView pdfCount, @NonNull TextView subheader1,
      @NonNull TextView subheader2, @NonNull TextView subheader3) {
    this.rootView = rootView;
    this.caption = caption;
    this.chipContainer = chipContainer;
    this.guideline = guideline;
    this.header = header;
    this.icon = icon;
    this.iconWrapper = iconWrapper;
    this.pdfCount = pdfCount;
    this.subheader1 = subheader1;
    this.subheader2 = subheader2;
    this.subheader3 = subheader3;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ListItemDocumentEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent: no parent layout params are applied and nothing is
    // attached, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDocumentEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the row.
    // Attachment is always false here and is done by the explicit addView below, so the row is
    // added at most once.
    View root = inflater.inflate(R.layout.list_item_document_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDocumentEntryBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be named in the exception.
    int id;
    // Each lookup assigns id before searching, so on any break id still holds the id that failed.
    // For example, if header is missing, then caption, chipContainer and guideline succeeded, and
    // id equals R.id.header when control reaches the throw.
    missingId: {
      id = R.id.caption;
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.chipContainer;
      ChipGroup chipContainer = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (chipContainer == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconWrapper;
      FrameLayout iconWrapper = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (iconWrapper == null) {
        break missingId;
      }

      id = R.id.pdfCount;
      AppCompatTextView pdfCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (pdfCount == null) {
        break missingId;
      }

      id = R.id.subheader1;
      TextView subheader1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subheader1 == null) {
        break missingId;
      }

      id = R.id.subheader2;
      TextView subheader2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subheader2 == null) {
        break missingId;
      }

      id = R.id.subheader3;
      TextView subheader3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subheader3 == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast throws ClassCastException if
      // the row root is not a ConstraintLayout.
      return new ListItemDocumentEntryBinding((ConstraintLayout) rootView, caption, chipContainer,
          guideline, header, icon, iconWrapper, pdfCount, subheader1, subheader2, subheader3);
    }
    // getResourceName gives the full package:type/entry name of the failing id, so the message
    // points at the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
