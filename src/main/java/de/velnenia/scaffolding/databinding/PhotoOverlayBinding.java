/*
 * Holds typed references to the photo_overlay layout under a LinearLayout root: label and value
 * text views for customer, entity, project, location and scaffold, the layouts and images around
 * them, and two working-order task text views. bind requires fourteen child views, checked in a
 * fixed order. The first absent one stops the lookup and produces an exception naming it. The two
 * working-order views are looked up afterwards with no check, so a layout without them still
 * binds, and their fields may then be null. Callers must check those two fields before use.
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

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code photo_overlay}.
 */
public final class PhotoOverlayBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customerLabelDetailsOverlay;

  @NonNull
  public final TextView customerValueDetailsOverlay;

  @NonNull
  public final LinearLayout detailsOverlay;

  @NonNull
  public final TextView entityLabelDetailsOverlay;

  @NonNull
  public final TextView entityTitleValueDetailsOverlay;

  @NonNull
  public final LinearLayout layoutImageDetailsLocation;

  @NonNull
  public final LinearLayout layoutImageDetailsScaffoldText;

  @NonNull
  public final ImageView locationMarkerDetailsOverlay;

  @NonNull
  public final TextView locationValueDetailsOverlay;

  @NonNull
  public final TextView projectLabelDetailsOverlay;

  @NonNull
  public final TextView projectTitleValueDetailsOverlay;

  @NonNull
  public final ImageView scaffoldImageDetailsOverlay;

  @NonNull
  public final TextView scaffoldLabelDetailsOverlay;

  @NonNull
  public final TextView scaffoldValueDetailsOverlay;

  /**
   * This field may be null: bind stores whatever the lookup returns, and its absence never
   * triggers the missing-view exception.
   */
  @Nullable
  public final TextView workingOrderTaskTitle;

  /**
   * Like workingOrderTaskTitle, this field is looked up without a presence check. It is null
   * whenever the layout has no view with this id.
   */
  @Nullable
  public final TextView workingOrderTaskValue;

  private PhotoOverlayBinding(@NonNull LinearLayout rootView, @NonNull TextView customerLabelDetailsOverlay, @NonNull TextView customerValueDetailsOverlay, @NonNull LinearLayout detailsOverlay, @NonNull TextView entityLabelDetailsOverlay, @NonNull TextView entityTitleValueDetailsOverlay, @NonNull LinearLayout layoutImageDetailsLocation, @NonNull LinearLayout layoutImageDetailsScaffoldText, @NonNull ImageView locationMarkerDetailsOverlay, @NonNull TextView locationValueDetailsOverlay, @NonNull TextView projectLabelDetailsOverlay, @NonNull TextView projectTitleValueDetailsOverlay, @NonNull ImageView scaffoldImageDetailsOverlay, @NonNull TextView scaffoldLabelDetailsOverlay, @NonNull TextView scaffoldValueDetailsOverlay, @Nullable TextView workingOrderTaskTitle, @Nullable TextView workingOrderTaskValue) {
    this.rootView = rootView;
    this.customerLabelDetailsOverlay = customerLabelDetailsOverlay;
    this.customerValueDetailsOverlay = customerValueDetailsOverlay;
    this.detailsOverlay = detailsOverlay;
    this.entityLabelDetailsOverlay = entityLabelDetailsOverlay;
    this.entityTitleValueDetailsOverlay = entityTitleValueDetailsOverlay;
    this.layoutImageDetailsLocation = layoutImageDetailsLocation;
    this.layoutImageDetailsScaffoldText = layoutImageDetailsScaffoldText;
    this.locationMarkerDetailsOverlay = locationMarkerDetailsOverlay;
    this.locationValueDetailsOverlay = locationValueDetailsOverlay;
    this.projectLabelDetailsOverlay = projectLabelDetailsOverlay;
    this.projectTitleValueDetailsOverlay = projectTitleValueDetailsOverlay;
    this.scaffoldImageDetailsOverlay = scaffoldImageDetailsOverlay;
    this.scaffoldLabelDetailsOverlay = scaffoldLabelDetailsOverlay;
    this.scaffoldValueDetailsOverlay = scaffoldValueDetailsOverlay;
    this.workingOrderTaskTitle = workingOrderTaskTitle;
    this.workingOrderTaskValue = workingOrderTaskValue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. attachToParent set to true therefore needs
    // a non-null parent for addView below.
    View root = inflater.inflate(R.layout.photo_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoOverlayBinding bind(@NonNull View rootView) {
    // Only the required lookups assign id. The two optional lookups pass their ids directly, so
    // the message after the block can name only a required view.
    int id;
    missingId: {
      id = R.id.customerLabelDetailsOverlay;
      // The explicit cast adds nothing beyond the generic return. A view of another class under
      // this id fails with ClassCastException at this line, not with the missing-view exception.
      TextView customerLabelDetailsOverlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customerLabelDetailsOverlay == null) {
        break missingId;
      }

      id = R.id.customerValueDetailsOverlay;
      TextView customerValueDetailsOverlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customerValueDetailsOverlay == null) {
        break missingId;
      }

      id = R.id.detailsOverlay;
      // detailsOverlay is found by searching the children of rootView, so a LinearLayout with this
      // id nested at any depth below the root satisfies the check.
      LinearLayout detailsOverlay = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsOverlay == null) {
        break missingId;
      }

      id = R.id.entityLabelDetailsOverlay;
      TextView entityLabelDetailsOverlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (entityLabelDetailsOverlay == null) {
        break missingId;
      }

      id = R.id.entityTitleValueDetailsOverlay;
      TextView entityTitleValueDetailsOverlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (entityTitleValueDetailsOverlay == null) {
        break missingId;
      }

      id = R.id.layoutImageDetailsLocation;
      LinearLayout layoutImageDetailsLocation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutImageDetailsLocation == null) {
        break missingId;
      }

      id = R.id.layoutImageDetailsScaffoldText;
      LinearLayout layoutImageDetailsScaffoldText = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutImageDetailsScaffoldText == null) {
        break missingId;
      }

      id = R.id.locationMarkerDetailsOverlay;
      ImageView locationMarkerDetailsOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (locationMarkerDetailsOverlay == null) {
        break missingId;
      }

      id = R.id.locationValueDetailsOverlay;
      TextView locationValueDetailsOverlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (locationValueDetailsOverlay == null) {
        break missingId;
      }

      id = R.id.projectLabelDetailsOverlay;
      TextView projectLabelDetailsOverlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (projectLabelDetailsOverlay == null) {
        break missingId;
      }

      id = R.id.projectTitleValueDetailsOverlay;
      TextView projectTitleValueDetailsOverlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (projectTitleValueDetailsOverlay == null) {
        break missingId;
      }

      id = R.id.scaffoldImageDetailsOverlay;
      ImageView scaffoldImageDetailsOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (scaffoldImageDetailsOverlay == null) {
        break missingId;
      }

      id = R.id.scaffoldLabelDetailsOverlay;
      TextView scaffoldLabelDetailsOverlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scaffoldLabelDetailsOverlay == null) {
        break missingId;
      }

      // This is the last required lookup. Once it passes, every @NonNull field has a value.
      id = R.id.scaffoldValueDetailsOverlay;
      TextView scaffoldValueDetailsOverlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scaffoldValueDetailsOverlay == null) {
        break missingId;
      }

      // No break follows these two lookups, so a missing working-order view leaves its field null
      // instead of failing the bind. For example, a layout with both task views absent still
      // returns a binding whose two task fields are null.
      TextView workingOrderTaskTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.workingOrderTaskTitle);
      TextView workingOrderTaskValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.workingOrderTaskValue);
      // The cast throws ClassCastException if rootView is not a LinearLayout, even after every
      // required child was found.
      return new PhotoOverlayBinding((LinearLayout) rootView, customerLabelDetailsOverlay, customerValueDetailsOverlay, detailsOverlay, entityLabelDetailsOverlay, entityTitleValueDetailsOverlay, layoutImageDetailsLocation, layoutImageDetailsScaffoldText, locationMarkerDetailsOverlay, locationValueDetailsOverlay, projectLabelDetailsOverlay, projectTitleValueDetailsOverlay, scaffoldImageDetailsOverlay, scaffoldLabelDetailsOverlay, scaffoldValueDetailsOverlay, workingOrderTaskTitle, workingOrderTaskValue);
    }
    // For example, if scaffoldLabelDetailsOverlay is absent, id still holds its id at the exit,
    // and the message ends with <package>:id/scaffoldLabelDetailsOverlay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
