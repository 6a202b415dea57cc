/*
 * Holds the views of the pager_adapter_photo_preview layout under a CoordinatorLayout root: a
 * zoomable PhotoView, a status image, a progress bar, a layout around the image, a shadow view,
 * and a nested BottomSheetCommentsBinding for the comments container. inflate builds the tree and
 * passes it to bind. bind finds each id in order and throws an exception naming the first missing
 * one. The nested binding is built as soon as its container is found, so any exception from
 * BottomSheetCommentsBinding.bind surfaces before the remaining ids are checked. The class does
 * not implement ViewBinding, so getRoot is a plain method.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.github.chrisbanes.photoview.PhotoView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code pager_adapter_photo_preview}.
 */
public final class PagerAdapterPhotoPreviewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This field holds a binding, not a view, built from the view that carries
   * R.id.commentsContainer.
   */
  @NonNull
  public final BottomSheetCommentsBinding commentsContainer;

  @NonNull
  public final PhotoView image;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final ImageView imageStatus;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View shadow;

  private PagerAdapterPhotoPreviewBinding(@NonNull CoordinatorLayout rootView, @NonNull BottomSheetCommentsBinding commentsContainer, @NonNull PhotoView image, @NonNull LinearLayout imageLayout, @NonNull ImageView imageStatus, @NonNull ProgressBar progressBar, @NonNull View shadow) {
    this.rootView = rootView;
    this.commentsContainer = commentsContainer;
    this.image = image;
    this.imageLayout = imageLayout;
    this.imageStatus = imageStatus;
    this.progressBar = progressBar;
    this.shadow = shadow;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerAdapterPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerAdapterPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pager_adapter_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerAdapterPhotoPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.commentsContainer;
      // Only the container's presence is checked here; the checks on its children are left to
      // BottomSheetCommentsBinding.bind.
      View commentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentsContainer == null) {
        break missingId;
      }
      BottomSheetCommentsBinding binding_commentsContainer = BottomSheetCommentsBinding.bind(commentsContainer);

      id = R.id.image;
      PhotoView image = (PhotoView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The resource id here is image_layout while the field is imageLayout. The missing-view
      // message therefore names image_layout.
      id = R.id.image_layout;
      LinearLayout imageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.imageStatus;
      ImageView imageStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageStatus == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.shadow;
      // shadow is typed as a plain View, so a view of any class under this id is accepted; only
      // its presence is required.
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CoordinatorLayout, even when every
      // child was found.
      return new PagerAdapterPhotoPreviewBinding((CoordinatorLayout) rootView, binding_commentsContainer, image, imageLayout, imageStatus, progressBar, shadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
