/*
 * Binds the dialog_scan_explanation layout to typed fields: two text views and a camera
 * PreviewView under a LinearLayout root. Both inflate overloads end in bind, which looks up
 * principal, principalInfo and scannerView in that order. It builds the instance only when all
 * three resolve, so the fields are never null after construction.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class DialogScanExplanationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView principal;

  @NonNull
  public final TextView principalInfo;

  @NonNull
  public final PreviewView scannerView;

  private DialogScanExplanationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView principal, @NonNull TextView principalInfo,
      @NonNull PreviewView scannerView) {
    this.rootView = rootView;
    this.principal = principal;
    this.principalInfo = principalInfo;
    this.scannerView = scannerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent may be null only when attachToParent is false; with true, addView is called on it.
   */
  @NonNull
  public static DialogScanExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_scan_explanation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanExplanationBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this label skips the return and leaves id at the ID of the first missing
    // child; for example, if principal resolves but principalInfo does not, the message names
    // principalInfo and scannerView is never searched.
    missingId: {
      id = R.id.principal;
      TextView principal = ViewBindings.findChildViewById(rootView, id);
      if (principal == null) {
        break missingId;
      }

      id = R.id.principalInfo;
      TextView principalInfo = ViewBindings.findChildViewById(rootView, id);
      if (principalInfo == null) {
        break missingId;
      }

      id = R.id.scannerView;
      PreviewView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      // The root is cast, not looked up, and must be a LinearLayout.
      return new DialogScanExplanationBinding((LinearLayout) rootView, principal, principalInfo,
          scannerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
