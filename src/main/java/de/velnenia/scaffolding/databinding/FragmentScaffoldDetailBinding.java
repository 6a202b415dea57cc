/*
 * Wraps the view tree of the fragment_scaffold_detail layout and gives typed, non-null references
 * to its text views, containers, progress bar, map container, recycler view and the bindings for
 * its included rows. A caller either inflates the layout through one of the two inflate methods or
 * passes an already inflated root to bind. Both routes end in bind, which looks up every required
 * child by ID and wraps the included rows with RowBinding.bind or ViewIconRowBinding.bind. Only
 * when every child is found does bind run the private constructor. If any child is missing, bind
 * throws instead of returning a partly filled object, so every public field can be read without
 * null checks.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.views.ViableNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class FragmentScaffoldDetailBinding {
  /**
   * Kept private and exposed only through getRoot with its RelativeLayout type; bind casts the
   * passed root to RelativeLayout, so a root of another class ends in a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView customerName;

  /**
   * Holds the binding that RowBinding.bind returned for the included row view, not the view
   * itself; the same applies to detailDescription, order, plannedStart and type.
   */
  @NonNull
  public final RowBinding description;

  @NonNull
  public final RowBinding detailDescription;

  @NonNull
  public final AppCompatTextView displayedText;

  /**
   * Like linkedSecurityBox, this wraps its included view through ViewIconRowBinding.bind rather
   * than RowBinding.bind.
   */
  @NonNull
  public final ViewIconRowBinding gps;

  @NonNull
  public final LinearLayout linerLayoutContainer;

  @NonNull
  public final ViewIconRowBinding linkedSecurityBox;

  @NonNull
  public final AppCompatTextView location;

  @NonNull
  public final FragmentContainerView mapView;

  @NonNull
  public final LinearLayout mediaRowContainer;

  @NonNull
  public final FrameLayout mediaRvContainer;

  @NonNull
  public final RowBinding order;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RowBinding plannedStart;

  @NonNull
  public final AppCompatTextView projectName;

  /**
   * Despite its name, this field holds a ViableNestedScrollView found by the relativeLayout ID,
   * not a RelativeLayout.
   */
  @NonNull
  public final ViableNestedScrollView relativeLayout;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RowBinding type;

  /**
   * Private, so instances come only from bind after every reference has been checked for null; it
   * just stores the arguments.
   */
  private FragmentScaffoldDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView customerName, @NonNull RowBinding description,
      @NonNull RowBinding detailDescription, @NonNull AppCompatTextView displayedText,
      @NonNull ViewIconRowBinding gps, @NonNull LinearLayout linerLayoutContainer,
      @NonNull ViewIconRowBinding linkedSecurityBox, @NonNull AppCompatTextView location,
      @NonNull FragmentContainerView mapView, @NonNull LinearLayout mediaRowContainer,
      @NonNull FrameLayout mediaRvContainer, @NonNull RowBinding order, @NonNull ProgressBar pb,
      @NonNull RowBinding plannedStart, @NonNull AppCompatTextView projectName,
      @NonNull ViableNestedScrollView relativeLayout, @NonNull RecyclerView rv,
      @NonNull RowBinding type) {
    this.rootView = rootView;
    this.customerName = customerName;
    this.description = description;
    this.detailDescription = detailDescription;
    this.displayedText = displayedText;
    this.gps = gps;
    this.linerLayoutContainer = linerLayoutContainer;
    this.linkedSecurityBox = linkedSecurityBox;
    this.location = location;
    this.mapView = mapView;
    this.mediaRowContainer = mediaRowContainer;
    this.mediaRvContainer = mediaRvContainer;
    this.order = order;
    this.pb = pb;
    this.plannedStart = plannedStart;
    this.projectName = projectName;
    this.relativeLayout = relativeLayout;
    this.rv = rv;
    this.type = type;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from XML are not applied and the view
   * stays unattached; use the three-argument form to place it in a container.
   */
  @NonNull
  public static FragmentScaffoldDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScaffoldDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachment even when attachToParent is true; the parent is still used to
    // build the root's layout parameters, and LayoutInflater would otherwise return the parent
    // instead of the inflated root that bind needs.
    View root = inflater.inflate(R.layout.fragment_scaffold_detail, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScaffoldDetailBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with id set to that view's ID.
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this labeled block
    // carries the ID of the first view not found; views are checked in this fixed order and the
    // first miss wins.
    missingId: {
      id = R.id.customerName;
      // If a view with this ID exists but is not an AppCompatTextView, the cast fails with
      // ClassCastException rather than the missing-view error.
      AppCompatTextView customerName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.description;
      View description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }
      // The included row is wrapped only after the null check, so RowBinding.bind never receives
      // null from here.
      RowBinding descriptionBinding = RowBinding.bind(description);

      id = R.id.detailDescription;
      View detailDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailDescription == null) {
        break missingId;
      }
      RowBinding detailDescriptionBinding = RowBinding.bind(detailDescription);

      id = R.id.displayedText;
      AppCompatTextView displayedText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (displayedText == null) {
        break missingId;
      }

      id = R.id.gps;
      View gps = ViewBindings.findChildViewById(rootView, id);
      if (gps == null) {
        break missingId;
      }
      ViewIconRowBinding gpsBinding = ViewIconRowBinding.bind(gps);

      id = R.id.linerLayoutContainer;
      LinearLayout linerLayoutContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linerLayoutContainer == null) {
        break missingId;
      }

      id = R.id.linkedSecurityBox;
      View linkedSecurityBox = ViewBindings.findChildViewById(rootView, id);
      if (linkedSecurityBox == null) {
        break missingId;
      }
      ViewIconRowBinding linkedSecurityBoxBinding = ViewIconRowBinding.bind(linkedSecurityBox);

      id = R.id.location;
      AppCompatTextView location = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.mapView;
      FragmentContainerView mapView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.mediaRowContainer;
      LinearLayout mediaRowContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mediaRowContainer == null) {
        break missingId;
      }

      id = R.id.mediaRvContainer;
      FrameLayout mediaRvContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mediaRvContainer == null) {
        break missingId;
      }

      id = R.id.order;
      View order = ViewBindings.findChildViewById(rootView, id);
      if (order == null) {
        break missingId;
      }
      RowBinding orderBinding = RowBinding.bind(order);

      id = R.id.pb;
      ProgressBar pb = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.plannedStart;
      View plannedStart = ViewBindings.findChildViewById(rootView, id);
      if (plannedStart == null) {
        break missingId;
      }
      RowBinding plannedStartBinding = RowBinding.bind(plannedStart);

      id = R.id.projectName;
      AppCompatTextView projectName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (projectName == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      ViableNestedScrollView relativeLayout = (ViableNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.type;
      View type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }
      RowBinding typeBinding = RowBinding.bind(type);

      // Reached only when all eighteen lookups succeeded; the RelativeLayout cast of the root is
      // the last step that can fail.
      return new FragmentScaffoldDetailBinding((RelativeLayout) rootView, customerName,
          descriptionBinding, detailDescriptionBinding, displayedText, gpsBinding,
          linerLayoutContainer, linkedSecurityBoxBinding, location, mapView, mediaRowContainer,
          mediaRvContainer, orderBinding, pb, plannedStartBinding, projectName, relativeLayout, rv,
          typeBinding);
    }
    // getResourceName turns the numeric ID into its full name in package:type/entry form; a
    // missing customerName view, for example, yields a name ending in id/customerName, so the
    // message names the absent view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
