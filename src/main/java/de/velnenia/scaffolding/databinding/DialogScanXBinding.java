/*
 * Binds the dialog_scan_x layout, whose root is a FrameLayout, to a camera PreviewView and a title
 * text. It has the same shape as the RelativeLayout-rooted scan binding. scanLayout and the root
 * are one view, taken by cast, and the two children are found by ID, with the first absent one
 * reported in a NullPointerException.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class DialogScanXBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same FrameLayout as rootView; bind assigns both from one cast.
   */
  @NonNull
  public final FrameLayout scanLayout;

  @NonNull
  public final PreviewView scannerView;

  @NonNull
  public final TextView title;

  private DialogScanXBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout scanLayout,
      @NonNull PreviewView scannerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.scanLayout = scanLayout;
    this.scannerView = scannerView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanXBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view stays unattached unless attachToParent
    // asks for the addView below.
    View root = inflater.inflate(R.layout.dialog_scan_x, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanXBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a FrameLayout fails here with ClassCastException before either child is
      // searched.
      FrameLayout scanLayout = (FrameLayout) rootView;

      id = R.id.scannerView;
      PreviewView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogScanXBinding((FrameLayout) rootView, scanLayout, scannerView, title);
    }
    // Only reached through a break, so id always holds a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
