/*
 * Wraps the custom camera screen, whose root is a ConstraintLayout, exposing the camera preview,
 * the wrapper around the camera controls, image buttons for close, done, flash mode, capture and
 * camera switching, and a CardStackView. inflate builds the tree and passes it to bind. bind
 * checks eight child ids in sequence and throws a NullPointerException naming the first one
 * missing, so a returned binding holds non-null references for all of them.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.yuyakaido.android.cardstackview.CardStackView;

import de.velnenia.scaffolding.R;

public final class ActivityCustomCameraBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id like the other children, not taken from the root, so it is a separate container
   * inside the ConstraintLayout.
   */
  @NonNull
  public final FrameLayout cameraElementsWrapper;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final AppCompatImageView done;

  @NonNull
  public final AppCompatImageView flashMode;

  @NonNull
  public final AppCompatImageView imageCaptureButton;

  @NonNull
  public final CardStackView imagerV;

  @NonNull
  public final AppCompatImageView switchCamera;

  @NonNull
  public final PreviewView viewFinder;

  /**
   * Private, so instances come only from bind, which supplies every view only after all eight
   * lookups succeed.
   */
  private ActivityCustomCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cameraElementsWrapper, @NonNull AppCompatImageView close,
      @NonNull AppCompatImageView done, @NonNull AppCompatImageView flashMode,
      @NonNull AppCompatImageView imageCaptureButton, @NonNull CardStackView imagerV,
      @NonNull AppCompatImageView switchCamera, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.cameraElementsWrapper = cameraElementsWrapper;
    this.close = close;
    this.done = done;
    this.flashMode = flashMode;
    this.imageCaptureButton = imageCaptureButton;
    this.imagerV = imagerV;
    this.switchCamera = switchCamera;
    this.viewFinder = viewFinder;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, leaving the caller to place the root, for
    // example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView below instead of by the inflater. A true flag with
    // a null parent therefore throws there.
    View root = inflater.inflate(R.layout.activity_custom_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomCameraBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Lookups follow the order of the fields. If, say, close and viewFinder are both missing, the
    // first null is close, so R.id.close is the id reported and the later lookups are skipped.
    missingId: {
      id = R.id.cameraElementsWrapper;
      FrameLayout cameraElementsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (cameraElementsWrapper == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.done;
      AppCompatImageView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.flashMode;
      AppCompatImageView flashMode = ViewBindings.findChildViewById(rootView, id);
      if (flashMode == null) {
        break missingId;
      }

      id = R.id.image_capture_button;
      AppCompatImageView imageCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (imageCaptureButton == null) {
        break missingId;
      }

      id = R.id.imagerV;
      CardStackView imagerV = ViewBindings.findChildViewById(rootView, id);
      if (imagerV == null) {
        break missingId;
      }

      id = R.id.switchCamera;
      AppCompatImageView switchCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. The cast then throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivityCustomCameraBinding((ConstraintLayout) rootView, cameraElementsWrapper,
          close, done, flashMode, imageCaptureButton, imagerV, switchCamera, viewFinder);
    }
    // id still holds the identifier whose lookup returned null, and getResourceName supplies its
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
