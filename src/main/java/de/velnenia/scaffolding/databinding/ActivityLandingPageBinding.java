/*
 * Exposes the landing-page layout's name and version texts, pager with its circle indicator,
 * explanation text and three buttons as non-null fields. The static inflate methods create the
 * layout and delegate to bind, which resolves the eight children by id in field order; getRoot
 * returns the LinearLayout root through the ViewBinding interface.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import de.velnenia.scaffolding.R;

import me.relex.circleindicator.CircleIndicator;

public final class ActivityLandingPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final CircleIndicator indicator;

  @NonNull
  public final TextView explanationText;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button invitationButton;

  @NonNull
  public final Button registerButton;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private ActivityLandingPageBinding(@NonNull LinearLayout rootView, @NonNull TextView appName, @NonNull TextView appVersion, @NonNull ViewPager pager, @NonNull CircleIndicator indicator, @NonNull TextView explanationText, @NonNull Button continueButton, @NonNull Button invitationButton, @NonNull Button registerButton) {
    this.rootView = rootView;
    this.appName = appName;
    this.appVersion = appVersion;
    this.pager = pager;
    this.indicator = indicator;
    this.explanationText = explanationText;
    this.continueButton = continueButton;
    this.invitationButton = invitationButton;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and its layout parameters are not
    // generated from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_landing_page, parent, false);
    // A null parent here throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingPageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the fields; the first null stops the search, and later ids are
    // not checked.
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.appVersion;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.pager;
      // Assigning to ViewPager casts the found view; a view of another class under this id throws
      // ClassCastException.
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.indicator;
      CircleIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.explanationText;
      TextView explanationText = ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.continueButton;
      // All three button ids are required; a layout lacking any one of them fails here or at the
      // next two lookups.
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.invitationButton;
      Button invitationButton = ViewBindings.findChildViewById(rootView, id);
      if (invitationButton == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // Only reached when all eight lookups succeeded.
      return new ActivityLandingPageBinding((LinearLayout) rootView, appName, appVersion, pager, indicator, explanationText, continueButton, invitationButton, registerButton);
    }
    // id still holds the last id tried, which is the one whose view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name: a layout without appVersion yields a message ending
    // in id/appVersion.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
