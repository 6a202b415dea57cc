/*
 * Binds the photo layout: a LinearLayout root and eleven children. They are the actions and
 * descLayout containers, ImageViews such as takePicture, choosePictureFromGallery and
 * deleteSelectedPicture, the desc text, a measurement row with its icon, and the photoList
 * RecyclerView. inflate builds the view tree and hands its root to bind. bind resolves the eleven
 * ids one after another in a fixed order and either returns a binding holding all of them or
 * throws for the first missing id. Every field is final and set once in the private constructor.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code fragment_photo}.
 */
public final class FragmentPhotoBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each id is searched below the whole root, so the binding records no parent-child relation
   * between, for example, actions and any ImageView.
   */
  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final ImageView choosePictureFromGallery;

  @NonNull
  public final ImageView deleteSelectedPicture;

  @NonNull
  public final TextView desc;

  @NonNull
  public final LinearLayout descLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imagePlaceholder;

  @NonNull
  public final LinearLayout measurement;

  @NonNull
  public final ImageView measurementIcon;

  @NonNull
  public final RecyclerView photoList;

  @NonNull
  public final ImageView takePicture;

  /**
   * Parameter order must match the argument order in bind's return statement. Several parameters
   * share a type, so swapping two ImageView arguments would compile and bind the wrong views.
   */
  private FragmentPhotoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actions, @NonNull ImageView choosePictureFromGallery, @NonNull ImageView deleteSelectedPicture, @NonNull TextView desc, @NonNull LinearLayout descLayout, @NonNull ImageView image, @NonNull ImageView imagePlaceholder, @NonNull LinearLayout measurement, @NonNull ImageView measurementIcon, @NonNull RecyclerView photoList, @NonNull ImageView takePicture) {
    this.rootView = rootView;
    this.actions = actions;
    this.choosePictureFromGallery = choosePictureFromGallery;
    this.deleteSelectedPicture = deleteSelectedPicture;
    this.desc = desc;
    this.descLayout = descLayout;
    this.image = image;
    this.imagePlaceholder = imagePlaceholder;
    this.measurement = measurement;
    this.measurementIcon = measurementIcon;
    this.photoList = photoList;
    this.takePicture = takePicture;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards only when attachToParent is true, so the
    // binding's root is the layout's own LinearLayout, never the parent.
    View root = inflater.inflate(R.layout.fragment_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so that after a break it identifies the view that failed.
    int id;
    missingId: {
      id = R.id.actions;
      LinearLayout actions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.choosePictureFromGallery;
      ImageView choosePictureFromGallery = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (choosePictureFromGallery == null) {
        break missingId;
      }

      id = R.id.deleteSelectedPicture;
      ImageView deleteSelectedPicture = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteSelectedPicture == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.descLayout;
      LinearLayout descLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (descLayout == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // imagePlaceholder is required like every other id here; a layout without it makes bind
      // throw even though image was found.
      id = R.id.imagePlaceholder;
      ImageView imagePlaceholder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imagePlaceholder == null) {
        break missingId;
      }

      id = R.id.measurement;
      LinearLayout measurement = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (measurement == null) {
        break missingId;
      }

      id = R.id.measurementIcon;
      ImageView measurementIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (measurementIcon == null) {
        break missingId;
      }

      id = R.id.photoList;
      RecyclerView photoList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (photoList == null) {
        break missingId;
      }

      id = R.id.takePicture;
      ImageView takePicture = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (takePicture == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the root cast requires a LinearLayout.
      return new FragmentPhotoBinding((LinearLayout) rootView, actions, choosePictureFromGallery, deleteSelectedPicture, desc, descLayout, image, imagePlaceholder, measurement, measurementIcon, photoList, takePicture);
    }
    // Example: if takePicture, the last id checked, is absent, all ten earlier lookups succeed
    // first and the message ends with the full resource name of R.id.takePicture.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
