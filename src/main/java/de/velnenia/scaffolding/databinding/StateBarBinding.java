/*
 * Gives typed access to the state_bar layout, a RelativeLayout whose children include a start-day
 * button, state icon and texts, a chronometer, a progress bar, team-composer views and
 * working-order views. inflate builds the tree and calls bind. bind looks up nineteen children by
 * id in a fixed order. The statebar field is filled from the root itself rather than looked up.
 * The binding is built only if every lookup succeeds; otherwise a NullPointerException names the
 * first id that was not found.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class StateBarBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonStartDay;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final TextView ktrAanr;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final TextView stateAndExpiredTime;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final TextView stateInfo;

  /**
   * Holds the same object as rootView, because bind fills it by casting the root rather than by an
   * id lookup.
   */
  @NonNull
  public final RelativeLayout statebar;

  @NonNull
  public final LinearLayout teamComposer;

  @NonNull
  public final ShapeableImageView teamComposerCircle;

  @NonNull
  public final TextView teamComposerCount;

  @NonNull
  public final RelativeLayout teamComposerCountLayout;

  @NonNull
  public final ImageView teamComposerIcon;

  @NonNull
  public final RelativeLayout teamComposerIconLayout;

  @NonNull
  public final LinearLayout teamPreview;

  @NonNull
  public final TextView textViewDayTime;

  @NonNull
  public final Chronometer timeChronometer;

  /**
   * Typed only as View, so bind applies no cast and any view type in the layout is accepted.
   */
  @NonNull
  public final View uglyDivider;

  @NonNull
  public final LinearLayout workingOrderInfo;

  @NonNull
  public final TextView workingOrderName;

  private StateBarBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonStartDay,
      @NonNull RelativeLayout infoLayout, @NonNull TextView ktrAanr, @NonNull ProgressBar pb,
      @NonNull TextView stateAndExpiredTime, @NonNull ImageView stateIcon,
      @NonNull TextView stateInfo, @NonNull RelativeLayout statebar,
      @NonNull LinearLayout teamComposer, @NonNull ShapeableImageView teamComposerCircle,
      @NonNull TextView teamComposerCount, @NonNull RelativeLayout teamComposerCountLayout,
      @NonNull ImageView teamComposerIcon, @NonNull RelativeLayout teamComposerIconLayout,
      @NonNull LinearLayout teamPreview, @NonNull TextView textViewDayTime,
      @NonNull Chronometer timeChronometer, @NonNull View uglyDivider,
      @NonNull LinearLayout workingOrderInfo, @NonNull TextView workingOrderName) {
    this.rootView = rootView;
    this.buttonStartDay = buttonStartDay;
    this.infoLayout = infoLayout;
    this.ktrAanr = ktrAanr;
    this.pb = pb;
    this.stateAndExpiredTime = stateAndExpiredTime;
    this.stateIcon = stateIcon;
    this.stateInfo = stateInfo;
    this.statebar = statebar;
    this.teamComposer = teamComposer;
    this.teamComposerCircle = teamComposerCircle;
    this.teamComposerCount = teamComposerCount;
    this.teamComposerCountLayout = teamComposerCountLayout;
    this.teamComposerIcon = teamComposerIcon;
    this.teamComposerIconLayout = teamComposerIconLayout;
    this.teamPreview = teamPreview;
    this.textViewDayTime = textViewDayTime;
    this.timeChronometer = timeChronometer;
    this.uglyDivider = uglyDivider;
    this.workingOrderInfo = workingOrderInfo;
    this.workingOrderName = workingOrderName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StateBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root gets its layout params; with attach false the call returns
    // the root. The root is then added by hand, so parent must not be null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.state_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StateBarBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view is reported by its resource name.
    int id;
    // The labeled block gives a single exit for every failed lookup: a break lands on the error
    // path below with id set to the failing lookup, so the constructor is never reached with a
    // null child.
    missingId: {
      // Lookups run in this declared order, and the first null stops the rest. If pb and
      // teamPreview are both absent, only pb is reported.
      id = R.id.button_startDay;
      Button buttonStartDay = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonStartDay == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      RelativeLayout infoLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.ktrAanr;
      TextView ktrAanr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ktrAanr == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.stateAndExpiredTime;
      TextView stateAndExpiredTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stateAndExpiredTime == null) {
        break missingId;
      }

      id = R.id.stateIcon;
      ImageView stateIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      id = R.id.stateInfo;
      TextView stateInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stateInfo == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it never sets id and cannot trigger the
      // missing-view path; only a non-RelativeLayout root makes this cast fail.
      RelativeLayout statebar = (RelativeLayout) rootView;

      id = R.id.teamComposer;
      LinearLayout teamComposer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (teamComposer == null) {
        break missingId;
      }

      id = R.id.teamComposerCircle;
      // Cast to the material ShapeableImageView type, so a plain ImageView under this id fails
      // with ClassCastException rather than the missing-id message.
      ShapeableImageView teamComposerCircle = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (teamComposerCircle == null) {
        break missingId;
      }

      id = R.id.teamComposerCount;
      TextView teamComposerCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (teamComposerCount == null) {
        break missingId;
      }

      id = R.id.teamComposerCountLayout;
      RelativeLayout teamComposerCountLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (teamComposerCountLayout == null) {
        break missingId;
      }

      id = R.id.teamComposerIcon;
      ImageView teamComposerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (teamComposerIcon == null) {
        break missingId;
      }

      id = R.id.teamComposerIconLayout;
      RelativeLayout teamComposerIconLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (teamComposerIconLayout == null) {
        break missingId;
      }

      id = R.id.teamPreview;
      LinearLayout teamPreview = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (teamPreview == null) {
        break missingId;
      }

      id = R.id.textView_dayTime;
      TextView textViewDayTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewDayTime == null) {
        break missingId;
      }

      id = R.id.timeChronometer;
      Chronometer timeChronometer = (Chronometer) ViewBindings.findChildViewById(rootView, id);
      if (timeChronometer == null) {
        break missingId;
      }

      id = R.id.uglyDivider;
      // Fetched without a cast, so only its absence can stop the binding here.
      View uglyDivider = ViewBindings.findChildViewById(rootView, id);
      if (uglyDivider == null) {
        break missingId;
      }

      id = R.id.workingOrderInfo;
      LinearLayout workingOrderInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (workingOrderInfo == null) {
        break missingId;
      }

      id = R.id.workingOrderName;
      TextView workingOrderName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (workingOrderName == null) {
        break missingId;
      }

      // Every child has been found once this line runs. The root is cast to RelativeLayout a
      // second time for rootView, so rootView and statebar hold the same object.
      return new StateBarBinding((RelativeLayout) rootView, buttonStartDay, infoLayout, ktrAanr, pb, stateAndExpiredTime, stateIcon, stateInfo, statebar, teamComposer, teamComposerCircle, teamComposerCount, teamComposerCountLayout, teamComposerIcon, teamComposerIconLayout, teamPreview, textViewDayTime, timeChronometer, uglyDivider, workingOrderInfo, workingOrderName);
    }
    // id still holds the lookup that broke out, so the message carries a full resource name, e.g.
    // one of the form package:id/workingOrderName when that text is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
