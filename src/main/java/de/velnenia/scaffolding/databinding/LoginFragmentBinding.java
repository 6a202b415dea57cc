/*
 * Holds typed references to the login_fragment layout: a ScrollView root with thirteen required
 * child views. They include two input layouts with their edit fields, four buttons, a progress
 * bar, text views and an included block that gets its own binding. bind looks the ids up one by
 * one and stops at the first absent one, throwing an exception that names it. The included block
 * under pdfLayout is found as a plain View and then wrapped by LoginPdfButtonsBinding.bind, so the
 * pdfLayout field exposes a nested binding rather than a view. Callers get an instance only
 * through inflate or bind, because the constructor is private.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.login.views.PasswordEditTextView;

/**
 * Implementing ViewBinding lets this binding be handed to code that needs only getRoot.
 */
public final class LoginFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout principalSwitchLayout;

  @NonNull
  public final TextView principal;

  @NonNull
  public final TextInputLayout pnrLayout;

  @NonNull
  public final TextInputEditText pnr;

  @NonNull
  public final TextInputLayout passwordLayout;

  /**
   * This field holds the app's own PasswordEditTextView type, so the view with id password in the
   * layout must be of that class for bind to succeed.
   */
  @NonNull
  public final PasswordEditTextView password;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final Button buttonOidc;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button update;

  @NonNull
  public final Button support;

  /**
   * A nested binding for the included row; its root is the view that carries R.id.pdfLayout in
   * this layout.
   */
  @NonNull
  public final LoginPdfButtonsBinding pdfLayout;

  @NonNull
  public final TextView version;

  private LoginFragmentBinding(@NonNull ScrollView rootView, @NonNull LinearLayout principalSwitchLayout, @NonNull TextView principal, @NonNull TextInputLayout pnrLayout, @NonNull TextInputEditText pnr, @NonNull TextInputLayout passwordLayout, @NonNull PasswordEditTextView password, @NonNull Button buttonLogin, @NonNull Button buttonOidc, @NonNull ProgressBar progressBar, @NonNull Button update, @NonNull Button support, @NonNull LoginPdfButtonsBinding pdfLayout, @NonNull TextView version) {
    this.rootView = rootView;
    this.principalSwitchLayout = principalSwitchLayout;
    this.principal = principal;
    this.pnrLayout = pnrLayout;
    this.pnr = pnr;
    this.passwordLayout = passwordLayout;
    this.password = password;
    this.buttonLogin = buttonLogin;
    this.buttonOidc = buttonOidc;
    this.progressBar = progressBar;
    this.update = update;
    this.support = support;
    this.pdfLayout = pdfLayout;
    this.version = version;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params. Attaching happens afterwards, so
    // attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.login_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run top to bottom and exit at the first gap. A missing view earlier in the list
    // therefore hides any later missing ones, and each run reports at most one id.
    missingId: {
      id = R.id.principalSwitchLayout;
      LinearLayout principalSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (principalSwitchLayout == null) {
        break missingId;
      }

      id = R.id.principal;
      TextView principal = ViewBindings.findChildViewById(rootView, id);
      if (principal == null) {
        break missingId;
      }

      id = R.id.pnrLayout;
      TextInputLayout pnrLayout = ViewBindings.findChildViewById(rootView, id);
      if (pnrLayout == null) {
        break missingId;
      }

      id = R.id.pnr;
      // Each generic lookup is cast to the declared type on assignment. A view of the wrong class
      // under this id throws ClassCastException here instead of the missing-view exception.
      TextInputEditText pnr = ViewBindings.findChildViewById(rootView, id);
      if (pnr == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.password;
      PasswordEditTextView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.buttonLogin;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.buttonOidc;
      Button buttonOidc = ViewBindings.findChildViewById(rootView, id);
      if (buttonOidc == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.update;
      Button update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      id = R.id.support;
      Button support = ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }

      id = R.id.pdfLayout;
      // Only the presence of the view is checked at this point. LoginPdfButtonsBinding.bind then
      // casts it to LinearLayout, so the included root must be a LinearLayout.
      View pdfLayout = ViewBindings.findChildViewById(rootView, id);
      if (pdfLayout == null) {
        break missingId;
      }
      // The nested binding is built before version is checked. A missing version view still throws
      // after this step, and the nested binding is then discarded.
      LoginPdfButtonsBinding binding_pdfLayout = LoginPdfButtonsBinding.bind(pdfLayout);

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      return new LoginFragmentBinding((ScrollView) rootView, principalSwitchLayout, principal, pnrLayout, pnr, passwordLayout, password, buttonLogin, buttonOidc, progressBar, update, support, binding_pdfLayout, version);
    }
    // For example, if the buttonOidc view is absent, the message ends with
    // <package>:id/buttonOidc, and the lookups for progressBar and the views after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
