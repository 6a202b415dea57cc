/*
 * Gives typed access to the twenty child views of the list_item_bookable layout, whose root is a
 * LinearLayout. bind looks them up one after another in a fixed order and constructs the binding
 * only when all twenty are found. The first absent view ends the search and is named in a
 * NullPointerException. The inflate overloads inflate the layout detached, optionally add it to a
 * parent and delegate to bind. Because the fields mix platform, AppCompat, Material and app widget
 * types, each lookup also carries an implicit cast.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.views.DashedView;

public final class ListItemBookableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own DashedView: the layout must declare this ID with that class or a
   * subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final DashedView colorIndicator;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final ConstraintLayout textLayout;

  /**
   * textCaption and text2 to text5 must be AppCompatTextView. The TextView-typed fields such as
   * teamSizeState and distanceView accept any TextView, including an AppCompatTextView.
   */
  @NonNull
  public final AppCompatTextView textCaption;

  @NonNull
  public final AppCompatTextView text2;

  @NonNull
  public final AppCompatTextView text3;

  @NonNull
  public final AppCompatTextView text4;

  @NonNull
  public final AppCompatTextView text5;

  @NonNull
  public final ChipGroup labelChipGroup;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final AppCompatImageView state;

  @NonNull
  public final AppCompatTextView hourSum;

  @NonNull
  public final ConstraintLayout teamSizeCountLayout;

  @NonNull
  public final ShapeableImageView teamLeaderImage;

  @NonNull
  public final AppCompatTextView teamSizeCount;

  @NonNull
  public final TextView teamSizeState;

  @NonNull
  public final TextView distanceView;

  @NonNull
  public final AppCompatTextView notificationCounter;

  @NonNull
  public final AppCompatImageView arrow;

  /**
   * Typed at the platform ProgressBar class, so any ProgressBar subclass in the layout satisfies
   * the cast.
   */
  @NonNull
  public final ProgressBar progressCircular;

  /**
   * Takes rootView first, then the twenty views in the same order that bind looks them up. Several
   * neighbours share a type, such as the five AppCompatTextView texts in a row, so the compiler
   * can't catch a swapped argument and the order must match.
   */
  private ListItemBookableBinding(@NonNull LinearLayout rootView, @NonNull DashedView colorIndicator, @NonNull RelativeLayout relativeLayout, @NonNull ConstraintLayout textLayout, @NonNull AppCompatTextView textCaption, @NonNull AppCompatTextView text2, @NonNull AppCompatTextView text3, @NonNull AppCompatTextView text4, @NonNull AppCompatTextView text5, @NonNull ChipGroup labelChipGroup, @NonNull LinearLayout infoContainer, @NonNull AppCompatImageView state, @NonNull AppCompatTextView hourSum, @NonNull ConstraintLayout teamSizeCountLayout, @NonNull ShapeableImageView teamLeaderImage, @NonNull AppCompatTextView teamSizeCount, @NonNull TextView teamSizeState, @NonNull TextView distanceView, @NonNull AppCompatTextView notificationCounter, @NonNull AppCompatImageView arrow, @NonNull ProgressBar progressCircular) {
    this.rootView = rootView;
    this.colorIndicator = colorIndicator;
    this.relativeLayout = relativeLayout;
    this.textLayout = textLayout;
    this.textCaption = textCaption;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.text5 = text5;
    this.labelChipGroup = labelChipGroup;
    this.infoContainer = infoContainer;
    this.state = state;
    this.hourSum = hourSum;
    this.teamSizeCountLayout = teamSizeCountLayout;
    this.teamLeaderImage = teamLeaderImage;
    this.teamSizeCount = teamSizeCount;
    this.teamSizeState = teamSizeState;
    this.distanceView = distanceView;
    this.notificationCounter = notificationCounter;
    this.arrow = arrow;
    this.progressCircular = progressCircular;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBookableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent, and the caller must
    // attach it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBookableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root, not parent. A non-null parent
    // still lets LayoutInflater create matching layout params before the optional addView.
    View root = inflater.inflate(R.layout.list_item_bookable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBookableBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any of the twenty null checks jump straight to the shared throw below
    // with a single break, while id keeps the ID of the lookup that failed.
    missingId: {
      // Lookups run top to bottom in this order. If both text3 and arrow are absent, the search
      // stops at text3 and the message names text3, since the arrow lookup is never reached.
      id = R.id.colorIndicator;
      DashedView colorIndicator = ViewBindings.findChildViewById(rootView, id);
      if (colorIndicator == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.textLayout;
      ConstraintLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.textCaption;
      AppCompatTextView textCaption = ViewBindings.findChildViewById(rootView, id);
      if (textCaption == null) {
        break missingId;
      }

      id = R.id.text2;
      AppCompatTextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      AppCompatTextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      AppCompatTextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.text5;
      AppCompatTextView text5 = ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      id = R.id.labelChipGroup;
      ChipGroup labelChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (labelChipGroup == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.state;
      AppCompatImageView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.hourSum;
      AppCompatTextView hourSum = ViewBindings.findChildViewById(rootView, id);
      if (hourSum == null) {
        break missingId;
      }

      id = R.id.teamSizeCountLayout;
      ConstraintLayout teamSizeCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (teamSizeCountLayout == null) {
        break missingId;
      }

      id = R.id.teamLeaderImage;
      ShapeableImageView teamLeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (teamLeaderImage == null) {
        break missingId;
      }

      id = R.id.teamSizeCount;
      AppCompatTextView teamSizeCount = ViewBindings.findChildViewById(rootView, id);
      if (teamSizeCount == null) {
        break missingId;
      }

      id = R.id.teamSizeState;
      TextView teamSizeState = ViewBindings.findChildViewById(rootView, id);
      if (teamSizeState == null) {
        break missingId;
      }

      id = R.id.distanceView;
      TextView distanceView = ViewBindings.findChildViewById(rootView, id);
      if (distanceView == null) {
        break missingId;
      }

      id = R.id.notificationCounter;
      AppCompatTextView notificationCounter = ViewBindings.findChildViewById(rootView, id);
      if (notificationCounter == null) {
        break missingId;
      }

      id = R.id.arrow;
      AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means every one of the twenty views was found.
      id = R.id.progressCircular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      // The cast to LinearLayout matches the field type and getRoot's return type. It throws
      // ClassCastException if the layout root is another class.
      return new ListItemBookableBinding((LinearLayout) rootView, colorIndicator, relativeLayout, textLayout, textCaption, text2, text3, text4, text5, labelChipGroup, infoContainer, state, hourSum, teamSizeCountLayout, teamLeaderImage, teamSizeCount, teamSizeState, distanceView, notificationCounter, arrow, progressCircular);
    }
    // getResourceName yields the full package:type/entry name of the failed ID. If the hourSum
    // lookup returned null, for example, the name ends with id/hourSum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
