/*
 * Binds the dialog_scan layout, whose root is a RelativeLayout, to typed fields for the camera
 * PreviewView and the title text. The inflate overloads hand the new root to bind, which casts the
 * root and then looks up the two children in turn. It throws a NullPointerException naming the
 * first absent ID.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class DialogScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root view: bind fills it by casting rootView, not by an ID lookup.
   */
  @NonNull
  public final RelativeLayout scanLayout;

  @NonNull
  public final PreviewView scannerView;

  @NonNull
  public final TextView title;

  private DialogScanBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout scanLayout,
      @NonNull PreviewView scannerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.scanLayout = scanLayout;
    this.scannerView = scannerView;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type throws ClassCastException even when both
      // children exist.
      RelativeLayout scanLayout = (RelativeLayout) rootView;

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

      return new DialogScanBinding((RelativeLayout) rootView, scanLayout, scannerView, title);
    }
    // Reached only via break, with id still set to the last lookup tried, e.g. the title ID when
    // scannerView was found but title was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
