/*
 * Binds the scaffold edit form, a LinearLayout root holding one row view per field: date,
 * descriptions, location, order, type and a GPS row. bind resolves all seven rows by id and fails
 * at the first one missing. Six rows are IconRowView; gps alone is a TwoTextIconRow, so it is
 * declared and cast with that type.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.views.IconRowView;
import de.velnenia.scaffolding.app.views.TwoTextIconRow;

import androidx.viewbinding.ViewBindings;

public final class ActivityEditScaffoldBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconRowView date;

  @NonNull
  public final IconRowView detailDesc;

  /**
   * The only row with a different view type; its cast in bind has to match the type the layout
   * declares, or a ClassCastException follows.
   */
  @NonNull
  public final TwoTextIconRow gps;

  @NonNull
  public final IconRowView location;

  @NonNull
  public final IconRowView order;

  @NonNull
  public final IconRowView shortDesc;

  @NonNull
  public final IconRowView type;

  /**
   * Private, so bind is the only way to create an instance, and all seven rows are non-null in any
   * instance.
   */
  private ActivityEditScaffoldBinding(@NonNull LinearLayout rootView, @NonNull IconRowView date,
      @NonNull IconRowView detailDesc, @NonNull TwoTextIconRow gps, @NonNull IconRowView location,
      @NonNull IconRowView order, @NonNull IconRowView shortDesc, @NonNull IconRowView type) {
    this.rootView = rootView;
    this.date = date;
    this.detailDesc = detailDesc;
    this.gps = gps;
    this.location = location;
    this.order = order;
    this.shortDesc = shortDesc;
    this.type = type;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditScaffoldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditScaffoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself; the optional attaching
    // follows by hand.
    View root = inflater.inflate(R.layout.activity_edit_scaffold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditScaffoldBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run in this fixed order: date, detailDesc, gps, location, order, shortDesc, type.
      // The first gap in that order decides which id the error names.
      id = R.id.date;
      IconRowView date = (IconRowView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.detailDesc;
      IconRowView detailDesc = (IconRowView) ViewBindings.findChildViewById(rootView, id);
      if (detailDesc == null) {
        break missingId;
      }

      id = R.id.gps;
      // If the view with this id is an IconRowView and not a TwoTextIconRow, this cast throws
      // ClassCastException and not the missing-view error.
      TwoTextIconRow gps = (TwoTextIconRow) ViewBindings.findChildViewById(rootView, id);
      if (gps == null) {
        break missingId;
      }

      id = R.id.location;
      IconRowView location = (IconRowView) ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.order;
      IconRowView order = (IconRowView) ViewBindings.findChildViewById(rootView, id);
      if (order == null) {
        break missingId;
      }

      id = R.id.shortDesc;
      IconRowView shortDesc = (IconRowView) ViewBindings.findChildViewById(rootView, id);
      if (shortDesc == null) {
        break missingId;
      }

      id = R.id.type;
      IconRowView type = (IconRowView) ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityEditScaffoldBinding((LinearLayout) rootView, date, detailDesc, gps,
          location, order, shortDesc, type);
    }
    // Example: when the first six rows are found and type is missing, id still equals R.id.type,
    // and the message ends with the full resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
