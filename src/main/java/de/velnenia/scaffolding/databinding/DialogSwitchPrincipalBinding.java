/*
 * Binds the dialog_switch_principal layout, a LinearLayout root with six children: a text for the
 * current principal, a password field of the app's own PasswordEditTextView type, a
 * MaterialEditText named pnr, an AutoCompleteTextView inside a TextInputLayout, and a ProgressBar.
 * The inflate overloads pass the new root to bind, which resolves the six IDs in a fixed order and
 * constructs the binding only if every one is found. The first absent ID ends the search and is
 * reported in a NullPointerException, so later children are never looked up.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.login.views.PasswordEditTextView;

public final class DialogSwitchPrincipalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currentPrincipal;

  /**
   * A view with the password ID that is not a PasswordEditTextView fails with ClassCastException
   * during bind rather than with the missing-view error.
   */
  @NonNull
  public final PasswordEditTextView password;

  @NonNull
  public final MaterialEditText pnr;

  /**
   * principalSelection and principalSelectionLayout are bound as independent fields; bind does not
   * check that one contains the other.
   */
  @NonNull
  public final AutoCompleteTextView principalSelection;

  @NonNull
  public final TextInputLayout principalSelectionLayout;

  @NonNull
  public final ProgressBar progressBar;

  private DialogSwitchPrincipalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentPrincipal, @NonNull PasswordEditTextView password,
      @NonNull MaterialEditText pnr, @NonNull AutoCompleteTextView principalSelection,
      @NonNull TextInputLayout principalSelectionLayout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.currentPrincipal = currentPrincipal;
    this.password = password;
    this.pnr = pnr;
    this.principalSelection = principalSelection;
    this.principalSelectionLayout = principalSelectionLayout;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwitchPrincipalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwitchPrincipalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_switch_principal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwitchPrincipalBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error: if currentPrincipal and password exist but pnr does not,
    // id is left at the pnr ID and the last three views are never searched.
    missingId: {
      id = R.id.currentPrincipal;
      TextView currentPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (currentPrincipal == null) {
        break missingId;
      }

      id = R.id.password;
      PasswordEditTextView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.pnr;
      MaterialEditText pnr = ViewBindings.findChildViewById(rootView, id);
      if (pnr == null) {
        break missingId;
      }

      id = R.id.principalSelection;
      AutoCompleteTextView principalSelection = ViewBindings.findChildViewById(rootView, id);
      if (principalSelection == null) {
        break missingId;
      }

      id = R.id.principalSelectionLayout;
      TextInputLayout principalSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (principalSelectionLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the root must also be a LinearLayout
      // for this cast.
      return new DialogSwitchPrincipalBinding((LinearLayout) rootView, currentPrincipal, password,
          pnr, principalSelection, principalSelectionLayout, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
