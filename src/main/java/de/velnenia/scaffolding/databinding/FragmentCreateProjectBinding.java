/*
 * Binds the project creation screen, a ScrollView root over twenty-seven child views. These are a
 * customer entry field with its progress bar and six rows, each pairing a LinearLayout with a
 * summary TextView. After them come a location image, a FrameLayout container, four more row and
 * body pairs, and a layout with a check box. inflate creates the tree and passes its root to bind.
 * bind resolves every child by ID in field order and either returns a fully populated binding or
 * throws, naming the first ID it could not find.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputLayout;
import de.velnenia.scaffolding.R;

/**
 * Views of R.layout.fragment_create_project: the customer field, the project rows with their
 * summaries, the map and the current location button.
 */
public final class FragmentCreateProjectBinding {
  /**
   * Root of the tree. bind casts the view it receives to ScrollView, and this root is the only
   * view not found by ID.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The AutoCompleteTextView below is resolved from the root by its own ID and is not taken out of
   * this layout, so both IDs must exist.
   */
  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextViewCustomer;

  /**
   * Required like every other field, so the layout must keep a view with this ID even while it is
   * hidden.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * First of six rows that each pair a LinearLayout with a summary TextView: projectName, date,
   * state, street, postalCode and city, each followed by its summary field.
   */
  @NonNull
  public final LinearLayout projectName;

  @NonNull
  public final TextView textViewProjectNameSummary;

  @NonNull
  public final LinearLayout date;

  @NonNull
  public final TextView textViewProjectDateSummary;

  @NonNull
  public final LinearLayout state;

  @NonNull
  public final TextView textViewProjectStateSummary;

  @NonNull
  public final LinearLayout street;

  @NonNull
  public final TextView textViewProjectStreetSummary;

  @NonNull
  public final LinearLayout postalCode;

  @NonNull
  public final TextView textViewPostalCodeSummary;

  @NonNull
  public final LinearLayout city;

  @NonNull
  public final TextView textViewCitySummary;

  /**
   * Declared as ImageView, so an element of ImageView or any subclass, such as ImageButton,
   * satisfies the lookup.
   */
  @NonNull
  public final ImageView imageButtonCurrentLocation;

  /**
   * A FrameLayout with ID fragment; bind only checks that it exists and binds none of its content.
   */
  @NonNull
  public final FrameLayout fragment;

  @NonNull
  public final LinearLayout projectInfo;

  @NonNull
  public final TextView projectInfoBody;

  @NonNull
  public final LinearLayout colorCode;

  /**
   * Typed as AppCompatTextView, so the element with ID colorCodeBody must be of that class or a
   * subclass, or the assignment in bind throws ClassCastException; labelsBody follows the same
   * rule.
   */
  @NonNull
  public final AppCompatTextView colorCodeBody;

  @NonNull
  public final LinearLayout labels;

  @NonNull
  public final AppCompatTextView labelsBody;

  @NonNull
  public final RelativeLayout frameContractLayout;

  /**
   * Looked up independently of frameContractLayout; both IDs are required and are exposed as
   * separate fields.
   */
  @NonNull
  public final CheckBox frameContractCheckBox;

  @NonNull
  public final LinearLayout contactPerson;

  @NonNull
  public final TextView contactPersonBody;

  /**
   * Private, so the only way to get an instance is bind, which passes a non-null value for every
   * parameter.
   */
  private FragmentCreateProjectBinding(@NonNull ScrollView rootView, @NonNull TextInputLayout textInputLayout, @NonNull AutoCompleteTextView autoCompleteTextViewCustomer, @NonNull ProgressBar progressBar, @NonNull LinearLayout projectName, @NonNull TextView textViewProjectNameSummary, @NonNull LinearLayout date, @NonNull TextView textViewProjectDateSummary, @NonNull LinearLayout state, @NonNull TextView textViewProjectStateSummary, @NonNull LinearLayout street, @NonNull TextView textViewProjectStreetSummary, @NonNull LinearLayout postalCode, @NonNull TextView textViewPostalCodeSummary, @NonNull LinearLayout city, @NonNull TextView textViewCitySummary, @NonNull ImageView imageButtonCurrentLocation, @NonNull FrameLayout fragment, @NonNull LinearLayout projectInfo, @NonNull TextView projectInfoBody, @NonNull LinearLayout colorCode, @NonNull AppCompatTextView colorCodeBody, @NonNull LinearLayout labels, @NonNull AppCompatTextView labelsBody, @NonNull RelativeLayout frameContractLayout, @NonNull CheckBox frameContractCheckBox, @NonNull LinearLayout contactPerson, @NonNull TextView contactPersonBody) {
    this.rootView = rootView;
    this.textInputLayout = textInputLayout;
    this.autoCompleteTextViewCustomer = autoCompleteTextViewCustomer;
    this.progressBar = progressBar;
    this.projectName = projectName;
    this.textViewProjectNameSummary = textViewProjectNameSummary;
    this.date = date;
    this.textViewProjectDateSummary = textViewProjectDateSummary;
    this.state = state;
    this.textViewProjectStateSummary = textViewProjectStateSummary;
    this.street = street;
    this.textViewProjectStreetSummary = textViewProjectStreetSummary;
    this.postalCode = postalCode;
    this.textViewPostalCodeSummary = textViewPostalCodeSummary;
    this.city = city;
    this.textViewCitySummary = textViewCitySummary;
    this.imageButtonCurrentLocation = imageButtonCurrentLocation;
    this.fragment = fragment;
    this.projectInfo = projectInfo;
    this.projectInfoBody = projectInfoBody;
    this.colorCode = colorCode;
    this.colorCodeBody = colorCodeBody;
    this.labels = labels;
    this.labelsBody = labelsBody;
    this.frameContractLayout = frameContractLayout;
    this.frameContractCheckBox = frameContractCheckBox;
    this.contactPerson = contactPerson;
    this.contactPersonBody = contactPersonBody;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so layout_
    // attributes on the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the new ScrollView itself. With true it
    // would return parent, and bind would look for the IDs from the wrong view. A non-null parent
    // still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_create_project, parent, false);
    // Requires a non-null parent when true; the root is appended after parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateProjectBinding bind(@NonNull View rootView) {
    // id records the ID being looked up, so once a break leaves the labelled block it names the
    // view that was missing.
    int id;
    missingId: {
      // Lookups run in field order and the first null ends them, so only the earliest missing view
      // is reported, even if several are absent.
      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.autoCompleteTextView_customer;
      AutoCompleteTextView autoCompleteTextViewCustomer = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextViewCustomer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.projectName;
      LinearLayout projectName = ViewBindings.findChildViewById(rootView, id);
      if (projectName == null) {
        break missingId;
      }

      id = R.id.textViewProjectNameSummary;
      TextView textViewProjectNameSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewProjectNameSummary == null) {
        break missingId;
      }

      id = R.id.date;
      LinearLayout date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.textViewProjectDateSummary;
      TextView textViewProjectDateSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewProjectDateSummary == null) {
        break missingId;
      }

      id = R.id.state;
      LinearLayout state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.textViewProjectStateSummary;
      TextView textViewProjectStateSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewProjectStateSummary == null) {
        break missingId;
      }

      id = R.id.street;
      LinearLayout street = ViewBindings.findChildViewById(rootView, id);
      if (street == null) {
        break missingId;
      }

      id = R.id.textViewProjectStreetSummary;
      TextView textViewProjectStreetSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewProjectStreetSummary == null) {
        break missingId;
      }

      id = R.id.postalCode;
      LinearLayout postalCode = ViewBindings.findChildViewById(rootView, id);
      if (postalCode == null) {
        break missingId;
      }

      id = R.id.textViewPostalCodeSummary;
      TextView textViewPostalCodeSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewPostalCodeSummary == null) {
        break missingId;
      }

      id = R.id.city;
      LinearLayout city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.textViewCitySummary;
      TextView textViewCitySummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewCitySummary == null) {
        break missingId;
      }

      id = R.id.imageButtonCurrentLocation;
      ImageView imageButtonCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonCurrentLocation == null) {
        break missingId;
      }

      id = R.id.fragment;
      FrameLayout fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      id = R.id.projectInfo;
      LinearLayout projectInfo = ViewBindings.findChildViewById(rootView, id);
      if (projectInfo == null) {
        break missingId;
      }

      id = R.id.projectInfoBody;
      TextView projectInfoBody = ViewBindings.findChildViewById(rootView, id);
      if (projectInfoBody == null) {
        break missingId;
      }

      id = R.id.colorCode;
      LinearLayout colorCode = ViewBindings.findChildViewById(rootView, id);
      if (colorCode == null) {
        break missingId;
      }

      id = R.id.colorCodeBody;
      AppCompatTextView colorCodeBody = ViewBindings.findChildViewById(rootView, id);
      if (colorCodeBody == null) {
        break missingId;
      }

      id = R.id.labels;
      LinearLayout labels = ViewBindings.findChildViewById(rootView, id);
      if (labels == null) {
        break missingId;
      }

      id = R.id.labelsBody;
      AppCompatTextView labelsBody = ViewBindings.findChildViewById(rootView, id);
      if (labelsBody == null) {
        break missingId;
      }

      id = R.id.frameContractLayout;
      RelativeLayout frameContractLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameContractLayout == null) {
        break missingId;
      }

      id = R.id.frameContractCheckBox;
      CheckBox frameContractCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (frameContractCheckBox == null) {
        break missingId;
      }

      id = R.id.contactPerson;
      LinearLayout contactPerson = ViewBindings.findChildViewById(rootView, id);
      if (contactPerson == null) {
        break missingId;
      }

      id = R.id.contactPersonBody;
      TextView contactPersonBody = ViewBindings.findChildViewById(rootView, id);
      if (contactPersonBody == null) {
        break missingId;
      }

      // Reached only when all twenty-seven lookups succeeded; the cast throws ClassCastException
      // if the root element is not a ScrollView.
      return new FragmentCreateProjectBinding((ScrollView) rootView, textInputLayout, autoCompleteTextViewCustomer, progressBar, projectName, textViewProjectNameSummary, date, textViewProjectDateSummary, state, textViewProjectStateSummary, street, textViewProjectStreetSummary, postalCode, textViewPostalCodeSummary, city, textViewCitySummary, imageButtonCurrentLocation, fragment, projectInfo, projectInfoBody, colorCode, colorCodeBody, labels, labelsBody, frameContractLayout, frameContractCheckBox, contactPerson, contactPersonBody);
    }
    // Example: if every view up to frameContractCheckBox is found but contactPerson is not, id is
    // R.id.contactPerson. getResourceName then yields a string of the form
    // package:id/contactPerson, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
