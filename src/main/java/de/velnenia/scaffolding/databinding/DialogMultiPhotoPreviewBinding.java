/*
 * Wraps the dialog_multi_photo_preview layout, whose LinearLayout root holds one required
 * SafePhotoViewPager under the id photoPager. The inflate overloads build the tree and pass it to
 * bind. bind finds the pager below the root, casts the root and returns both. If the pager is
 * absent, bind throws a NullPointerException naming that id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.utilities.views.SafePhotoViewPager;

import androidx.viewbinding.ViewBindings;

public final class DialogMultiPhotoPreviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SafePhotoViewPager photoPager;

  /**
   * Private so that only bind, after its null check, creates instances.
   */
  private DialogMultiPhotoPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull SafePhotoViewPager photoPager) {
    this.rootView = rootView;
    this.photoPager = photoPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_multi_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiPhotoPreviewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    missingId: {
      id = R.id.photoPager;
      SafePhotoViewPager photoPager = ViewBindings.findChildViewById(rootView, id);
      if (photoPager == null) {
        break missingId;
      }

      return new DialogMultiPhotoPreviewBinding((LinearLayout) rootView, photoPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
