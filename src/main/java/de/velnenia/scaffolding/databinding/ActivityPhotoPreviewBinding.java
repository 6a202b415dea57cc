/*
 * Binds the photo preview layout to fourteen typed fields: the LinearLayout root, an AppBarLayout
 * and Toolbar, a ViewPager2, five TextViews, an ImageView, a FrameLayout, a LinearLayout, a
 * ProgressBar and an included overlay. bind resolves the thirteen children in field order, turns
 * the overlay's view into a PhotoOverlayBinding, and either returns a binding whose fields are all
 * non-null or throws naming the first missing id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code activity_photo_preview}.
 */
public final class ActivityPhotoPreviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateCreated;

  @NonNull
  public final TextView desc;

  @NonNull
  public final FrameLayout imageGroup;

  @NonNull
  public final ImageView imageInfoPhotoPreview;

  @NonNull
  public final LinearLayout metaDataLayout;

  @NonNull
  public final TextView noImagesPhotoPreview;

  @NonNull
  public final PhotoOverlayBinding photoOverlay;

  @NonNull
  public final ProgressBar progressBarPhotoPreviewSync;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView uploader;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Takes the overlay as its binding, so the constructor only runs after PhotoOverlayBinding.bind
   * has returned.
   */
  private ActivityPhotoPreviewBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar, @NonNull TextView date, @NonNull TextView dateCreated, @NonNull TextView desc, @NonNull FrameLayout imageGroup, @NonNull ImageView imageInfoPhotoPreview, @NonNull LinearLayout metaDataLayout, @NonNull TextView noImagesPhotoPreview, @NonNull PhotoOverlayBinding photoOverlay, @NonNull ProgressBar progressBarPhotoPreviewSync, @NonNull Toolbar toolbar, @NonNull TextView uploader, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.date = date;
    this.dateCreated = dateCreated;
    this.desc = desc;
    this.imageGroup = imageGroup;
    this.imageInfoPhotoPreview = imageInfoPhotoPreview;
    this.metaDataLayout = metaDataLayout;
    this.noImagesPhotoPreview = noImagesPhotoPreview;
    this.photoOverlay = photoOverlay;
    this.progressBarPhotoPreviewSync = progressBarPhotoPreviewSync;
    this.toolbar = toolbar;
    this.uploader = uploader;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflate leaves the root unattached and without parent-generated layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_photo_preview, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation and requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below follows the same pattern: set id, find the view, break out if it is null.
    // Keeping id current is what lets the error path report the right view.
    missingId: {
      id = R.id.appbar;
      // The cast to AppBarLayout throws ClassCastException if another view class carries this id;
      // the same holds for each typed lookup here.
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dateCreated;
      TextView dateCreated = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateCreated == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.imageGroup;
      FrameLayout imageGroup = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageGroup == null) {
        break missingId;
      }

      id = R.id.imageInfoPhotoPreview;
      ImageView imageInfoPhotoPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageInfoPhotoPreview == null) {
        break missingId;
      }

      id = R.id.metaDataLayout;
      LinearLayout metaDataLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (metaDataLayout == null) {
        break missingId;
      }

      id = R.id.noImagesPhotoPreview;
      TextView noImagesPhotoPreview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noImagesPhotoPreview == null) {
        break missingId;
      }

      id = R.id.photoOverlay;
      // Kept as a plain View: it is the root of the included overlay layout, which gets its own
      // binding next.
      View photoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (photoOverlay == null) {
        break missingId;
      }
      // This runs before the later lookups, so the overlay binding is created even when a later id
      // then turns out to be missing.
      PhotoOverlayBinding binding_photoOverlay = PhotoOverlayBinding.bind(photoOverlay);

      id = R.id.progressBarPhotoPreviewSync;
      ProgressBar progressBarPhotoPreviewSync = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBarPhotoPreviewSync == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.uploader;
      TextView uploader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (uploader == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // viewPager is the last required id; reaching the return below means all thirteen were
      // found.
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Arguments follow the field order, with the overlay passed as its binding and the root cast
      // to LinearLayout, which throws ClassCastException for any other root class.
      return new ActivityPhotoPreviewBinding((LinearLayout) rootView, appbar, date, dateCreated, desc, imageGroup, imageInfoPhotoPreview, metaDataLayout, noImagesPhotoPreview, binding_photoOverlay, progressBarPhotoPreviewSync, toolbar, uploader, viewPager);
    }
    // Example: a layout without uploader breaks out at that lookup, and the message ends with its
    // resource name id/uploader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
