/*
 * Binds the working order creation screen, a ScrollView root over twenty-one child views. Seven
 * rows each pair a container with a summary TextView; six of the containers are LinearLayouts and
 * planDate is a RelativeLayout. After them come a header TextView, a RelativeLayout with a
 * subject, a body and a CheckBox, and a RelativeLayout with a Switch. The inflate overloads build
 * the tree and pass its root to bind. bind resolves each child by ID in field order and either
 * returns a binding with every field set or throws, naming the first missing ID.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import de.velnenia.scaffolding.R;

/**
 * Views of R.layout.fragment_create_working_order: the detail rows of a working order (task, texts,
 * state, planned dates and times, travel time, link to scaffold, create hours).
 */
public final class FragmentCreateWorkingOrderBinding {
  /**
   * Root of the tree, obtained by casting the view given to bind; it is the only view not looked
   * up by ID.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout task;

  @NonNull
  public final TextView textViewTaskSummary;

  @NonNull
  public final LinearLayout shortText;

  @NonNull
  public final TextView textViewShortTextSummary;

  @NonNull
  public final LinearLayout longtext;

  @NonNull
  public final TextView textViewLongTextSummary;

  @NonNull
  public final LinearLayout state;

  @NonNull
  public final TextView textViewStateSummary;

  /**
   * Unlike the LinearLayout rows around it, this one is a RelativeLayout; the element with ID
   * planDate must be of that type or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout planDate;

  @NonNull
  public final TextView textViewPlanDateSummary;

  @NonNull
  public final LinearLayout planDateTimes;

  @NonNull
  public final TextView textViewPLanDateTimesSummary;

  @NonNull
  public final LinearLayout planTravelTimeLayout;

  @NonNull
  public final TextView textViewPlanTravelTimeSummary;

  /**
   * A plain TextView, required in the layout like every row below it.
   */
  @NonNull
  public final TextView scaffoldLinkHeader;

  @NonNull
  public final RelativeLayout scaffoldLinkLayout;

  /**
   * The subject, the body and scaffoldLinkRowCheckBox are each resolved from the root by their own
   * IDs, separately from scaffoldLinkLayout, so each must exist somewhere below the root.
   */
  @NonNull
  public final TextView editScaffoldLinkRowSubject;

  @NonNull
  public final TextView editScaffoldLinkRowBody;

  @NonNull
  public final CheckBox scaffoldLinkRowCheckBox;

  @NonNull
  public final RelativeLayout createHoursLayout;

  /**
   * An android.widget.Switch; the element with ID createHours must be a Switch or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch createHours;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentCreateWorkingOrderBinding(@NonNull ScrollView rootView, @NonNull LinearLayout task, @NonNull TextView textViewTaskSummary, @NonNull LinearLayout shortText, @NonNull TextView textViewShortTextSummary, @NonNull LinearLayout longtext, @NonNull TextView textViewLongTextSummary, @NonNull LinearLayout state, @NonNull TextView textViewStateSummary, @NonNull RelativeLayout planDate, @NonNull TextView textViewPlanDateSummary, @NonNull LinearLayout planDateTimes, @NonNull TextView textViewPLanDateTimesSummary, @NonNull LinearLayout planTravelTimeLayout, @NonNull TextView textViewPlanTravelTimeSummary, @NonNull TextView scaffoldLinkHeader, @NonNull RelativeLayout scaffoldLinkLayout, @NonNull TextView editScaffoldLinkRowSubject, @NonNull TextView editScaffoldLinkRowBody, @NonNull CheckBox scaffoldLinkRowCheckBox, @NonNull RelativeLayout createHoursLayout, @NonNull Switch createHours) {
    this.rootView = rootView;
    this.task = task;
    this.textViewTaskSummary = textViewTaskSummary;
    this.shortText = shortText;
    this.textViewShortTextSummary = textViewShortTextSummary;
    this.longtext = longtext;
    this.textViewLongTextSummary = textViewLongTextSummary;
    this.state = state;
    this.textViewStateSummary = textViewStateSummary;
    this.planDate = planDate;
    this.textViewPlanDateSummary = textViewPlanDateSummary;
    this.planDateTimes = planDateTimes;
    this.textViewPLanDateTimesSummary = textViewPLanDateTimesSummary;
    this.planTravelTimeLayout = planTravelTimeLayout;
    this.textViewPlanTravelTimeSummary = textViewPlanTravelTimeSummary;
    this.scaffoldLinkHeader = scaffoldLinkHeader;
    this.scaffoldLinkLayout = scaffoldLinkLayout;
    this.editScaffoldLinkRowSubject = editScaffoldLinkRowSubject;
    this.editScaffoldLinkRowBody = editScaffoldLinkRowBody;
    this.scaffoldLinkRowCheckBox = scaffoldLinkRowCheckBox;
    this.createHoursLayout = createHoursLayout;
    this.createHours = createHours;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateWorkingOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no LayoutParams can be built, so layout_ attributes on the root element
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateWorkingOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the ScrollView itself; with true it would
    // return parent, and bind would search from the wrong view. A non-null parent still supplies
    // LayoutParams.
    View root = inflater.inflate(R.layout.fragment_create_working_order, parent, false);
    // Requires a non-null parent when true; the root is added as parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateWorkingOrderBinding bind(@NonNull View rootView) {
    // id holds the ID of the current lookup, so after a break it names the view that was absent.
    int id;
    missingId: {
      // Lookups run in field order and the first null leaves the block, so later views are neither
      // checked nor reported.
      id = R.id.task;
      LinearLayout task = ViewBindings.findChildViewById(rootView, id);
      if (task == null) {
        break missingId;
      }

      id = R.id.textViewTaskSummary;
      TextView textViewTaskSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewTaskSummary == null) {
        break missingId;
      }

      id = R.id.shortText;
      LinearLayout shortText = ViewBindings.findChildViewById(rootView, id);
      if (shortText == null) {
        break missingId;
      }

      id = R.id.textViewShortTextSummary;
      TextView textViewShortTextSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewShortTextSummary == null) {
        break missingId;
      }

      id = R.id.longtext;
      LinearLayout longtext = ViewBindings.findChildViewById(rootView, id);
      if (longtext == null) {
        break missingId;
      }

      id = R.id.textViewLongTextSummary;
      TextView textViewLongTextSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewLongTextSummary == null) {
        break missingId;
      }

      id = R.id.state;
      LinearLayout state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.textViewStateSummary;
      TextView textViewStateSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewStateSummary == null) {
        break missingId;
      }

      id = R.id.planDate;
      RelativeLayout planDate = ViewBindings.findChildViewById(rootView, id);
      if (planDate == null) {
        break missingId;
      }

      id = R.id.textViewPlanDateSummary;
      TextView textViewPlanDateSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewPlanDateSummary == null) {
        break missingId;
      }

      id = R.id.planDateTimes;
      LinearLayout planDateTimes = ViewBindings.findChildViewById(rootView, id);
      if (planDateTimes == null) {
        break missingId;
      }

      id = R.id.textViewPLanDateTimesSummary;
      TextView textViewPLanDateTimesSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewPLanDateTimesSummary == null) {
        break missingId;
      }

      id = R.id.planTravelTimeLayout;
      LinearLayout planTravelTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (planTravelTimeLayout == null) {
        break missingId;
      }

      id = R.id.textViewPlanTravelTimeSummary;
      TextView textViewPlanTravelTimeSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewPlanTravelTimeSummary == null) {
        break missingId;
      }

      id = R.id.scaffoldLinkHeader;
      TextView scaffoldLinkHeader = ViewBindings.findChildViewById(rootView, id);
      if (scaffoldLinkHeader == null) {
        break missingId;
      }

      id = R.id.scaffoldLinkLayout;
      RelativeLayout scaffoldLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (scaffoldLinkLayout == null) {
        break missingId;
      }

      id = R.id.editScaffoldLinkRowSubject;
      TextView editScaffoldLinkRowSubject = ViewBindings.findChildViewById(rootView, id);
      if (editScaffoldLinkRowSubject == null) {
        break missingId;
      }

      id = R.id.editScaffoldLinkRowBody;
      TextView editScaffoldLinkRowBody = ViewBindings.findChildViewById(rootView, id);
      if (editScaffoldLinkRowBody == null) {
        break missingId;
      }

      id = R.id.scaffoldLinkRowCheckBox;
      CheckBox scaffoldLinkRowCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (scaffoldLinkRowCheckBox == null) {
        break missingId;
      }

      id = R.id.createHoursLayout;
      RelativeLayout createHoursLayout = ViewBindings.findChildViewById(rootView, id);
      if (createHoursLayout == null) {
        break missingId;
      }

      id = R.id.createHours;
      Switch createHours = ViewBindings.findChildViewById(rootView, id);
      if (createHours == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; the cast throws ClassCastException if
      // the root element is not a ScrollView.
      return new FragmentCreateWorkingOrderBinding((ScrollView) rootView, task, textViewTaskSummary, shortText, textViewShortTextSummary, longtext, textViewLongTextSummary, state, textViewStateSummary, planDate, textViewPlanDateSummary, planDateTimes, textViewPLanDateTimesSummary, planTravelTimeLayout, textViewPlanTravelTimeSummary, scaffoldLinkHeader, scaffoldLinkLayout, editScaffoldLinkRowSubject, editScaffoldLinkRowBody, scaffoldLinkRowCheckBox, createHoursLayout, createHours);
    }
    // Example: if every lookup through createHoursLayout succeeds but createHours is absent, id is
    // R.id.createHours and the message ends with a resource name of the form
    // package:id/createHours.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
