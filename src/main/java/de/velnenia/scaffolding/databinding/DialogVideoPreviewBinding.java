/*
 * Binds the video preview dialog layout, whose FrameLayout root holds a close image and a
 * StyledPlayerView. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up each child by ID and returns a binding only when both are found; otherwise it throws,
 * naming the first ID it could not find.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import de.velnenia.scaffolding.R;

public final class DialogVideoPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final StyledPlayerView videoView;

  private DialogVideoPreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull StyledPlayerView videoView) {
    this.rootView = rootView;
    this.close = close;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the new root and not parent, since bind
    // must search from the root. parent still supplies LayoutParams, and the root is attached by
    // hand below when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.videoView;
      StyledPlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new DialogVideoPreviewBinding((FrameLayout) rootView, close, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
