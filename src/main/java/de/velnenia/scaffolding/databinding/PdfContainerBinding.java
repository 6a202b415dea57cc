/*
 * Holds the two children of the pdf_container layout under a RelativeLayout root: a TextView named
 * pages and a PDFView from the pdfviewer library. inflate passes its new tree to bind. bind
 * requires both children, checking pages before pdfView, and throws an exception naming the first
 * one it cannot find. The class does not implement ViewBinding.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.github.barteksc.pdfviewer.PDFView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code pdf_container}.
 */
public final class PdfContainerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView pages;

  @NonNull
  public final PDFView pdfView;

  private PdfContainerBinding(@NonNull RelativeLayout rootView, @NonNull TextView pages, @NonNull PDFView pdfView) {
    this.rootView = rootView;
    this.pages = pages;
    this.pdfView = pdfView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept out of the inflater call. The parent is used for layout params only,
    // and a requested attach goes through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.pdf_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfContainerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when the block is left early it names the view that
    // failed. For example, a missing pdfView gives <package>:id/pdfView in the message.
    missingId: {
      id = R.id.pages;
      TextView pages = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pages == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = (PDFView) ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      // Both children are non-null here, which is what lets the fields carry @NonNull.
      return new PdfContainerBinding((RelativeLayout) rootView, pages, pdfView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
