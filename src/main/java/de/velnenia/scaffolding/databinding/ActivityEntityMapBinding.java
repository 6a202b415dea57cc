/*
 * Binds the entity map layout: a LinearLayout root with one FragmentContainerView for the map.
 * bind needs only that one child. A missing child throws NullPointerException carrying its
 * resource name, and a root of the wrong type throws ClassCastException.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityEntityMapBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView mapView;

  /**
   * Private; the only way to create an instance is bind, after the map container has been found.
   */
  private ActivityEntityMapBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView mapView) {
    this.rootView = rootView;
    this.mapView = mapView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEntityMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEntityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_entity_map, parent, false);
    if (attachToParent) {
      // Attaching here needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEntityMapBinding bind(@NonNull View rootView) {
    // Looks up the required child; if missing it is reported by its id.
    int id;
    missingId: {
      id = R.id.mapView;
      // findChildViewById searches inside the root, and a null result sends control to the error
      // path below.
      FragmentContainerView mapView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      return new ActivityEntityMapBinding((LinearLayout) rootView, mapView);
    }
    // With a single lookup, the id named here is always R.id.mapView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
