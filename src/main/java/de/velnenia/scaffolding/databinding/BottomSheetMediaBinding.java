/*
 * Exposes the four TextViews of the bottom_sheet_media layout (cancel, fromGallery, takePicture,
 * takeVideo) under a LinearLayout root. The inflate overloads inflate the layout and hand its root
 * to bind. bind finds the four views in that order and returns an instance only if all exist,
 * otherwise throwing with the first missing id's name.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class BottomSheetMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView fromGallery;

  @NonNull
  public final TextView takePicture;

  @NonNull
  public final TextView takeVideo;

  /**
   * Private, so instances only come from bind, after each of the four lookups has returned a view.
   */
  private BottomSheetMediaBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView fromGallery, @NonNull TextView takePicture, @NonNull TextView takeVideo) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.fromGallery = fromGallery;
    this.takePicture = takePicture;
    this.takeVideo = takeVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params with attachToRoot false; attaching happens by hand below and
    // fails at addView if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMediaBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break names the failed view; for example, without
    // takePicture the message names R.id.takePicture and takeVideo is never looked up.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.fromGallery;
      TextView fromGallery = ViewBindings.findChildViewById(rootView, id);
      if (fromGallery == null) {
        break missingId;
      }

      id = R.id.takePicture;
      TextView takePicture = ViewBindings.findChildViewById(rootView, id);
      if (takePicture == null) {
        break missingId;
      }

      id = R.id.takeVideo;
      TextView takeVideo = ViewBindings.findChildViewById(rootView, id);
      if (takeVideo == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new BottomSheetMediaBinding((LinearLayout) rootView, cancel, fromGallery, takePicture,
          takeVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
