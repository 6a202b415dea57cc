/*
 * Binds the PDF preview layout: a CoordinatorLayout root with a FrameLayout, a ProgressBar, a
 * shadow View, an ImageView and two included layouts. bind resolves the six children in field
 * order; for the two includes it passes the found view to that layout's own binding class and
 * stores the result, so callers reach their inner views through commentsContainer and
 * pdfContainer.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code activity_pdf_preview}.
 */
public final class ActivityPdfPreviewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomSheetCommentsBinding commentsContainer;

  @NonNull
  public final ImageView exitFullScreen;

  @NonNull
  public final PdfContainerBinding pdfContainer;

  @NonNull
  public final FrameLayout pdfLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View shadow;

  private ActivityPdfPreviewBinding(@NonNull CoordinatorLayout rootView, @NonNull BottomSheetCommentsBinding commentsContainer, @NonNull ImageView exitFullScreen, @NonNull PdfContainerBinding pdfContainer, @NonNull FrameLayout pdfLayout, @NonNull ProgressBar progressBar, @NonNull View shadow) {
    this.rootView = rootView;
    this.commentsContainer = commentsContainer;
    this.exitFullScreen = exitFullScreen;
    this.pdfContainer = pdfContainer;
    this.pdfLayout = pdfLayout;
    this.progressBar = progressBar;
    this.shadow = shadow;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_pdf_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.commentsContainer;
      // Looked up as a plain View because the include is stored as a binding, not as a view.
      View commentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentsContainer == null) {
        break missingId;
      }
      // Binding the include happens right after its lookup, before the remaining ids are checked;
      // if a later id is missing, this binding is discarded along with the exception.
      BottomSheetCommentsBinding binding_commentsContainer = BottomSheetCommentsBinding.bind(commentsContainer);

      id = R.id.exitFullScreen;
      // The explicit cast matches the field's type; a view of another class under this id throws
      // ClassCastException.
      ImageView exitFullScreen = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exitFullScreen == null) {
        break missingId;
      }

      id = R.id.pdfContainer;
      View pdfContainer = ViewBindings.findChildViewById(rootView, id);
      if (pdfContainer == null) {
        break missingId;
      }
      PdfContainerBinding binding_pdfContainer = PdfContainerBinding.bind(pdfContainer);

      id = R.id.pdfLayout;
      FrameLayout pdfLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pdfLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.shadow;
      // shadow needs only View, so any view class under this id is accepted.
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast to succeed.
      return new ActivityPdfPreviewBinding((CoordinatorLayout) rootView, binding_commentsContainer, exitFullScreen, binding_pdfContainer, pdfLayout, progressBar, shadow);
    }
    // Names the first id whose lookup failed, taken from the labelled block's last assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
