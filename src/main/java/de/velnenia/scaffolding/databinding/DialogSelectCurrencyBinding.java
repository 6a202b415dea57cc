/*
 * Binds the dialog_select_currency layout, whose root is itself a TextInputLayout wrapping one
 * TextInputEditText named amount. bind needs only one ID lookup because amountLayout and the root
 * are the same view, obtained by casting. The only missing-view error possible therefore names the
 * amount ID.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

public final class DialogSelectCurrencyBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText amount;

  /**
   * Same TextInputLayout as rootView; there is no separate lookup for it.
   */
  @NonNull
  public final TextInputLayout amountLayout;

  private DialogSelectCurrencyBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText amount, @NonNull TextInputLayout amountLayout) {
    this.rootView = rootView;
    this.amount = amount;
    this.amountLayout = amountLayout;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching to parent, when requested, happens after inflation and before bind.
    View root = inflater.inflate(R.layout.dialog_select_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectCurrencyBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always leaves id at the amount ID.
    missingId: {
      id = R.id.amount;
      TextInputEditText amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      // Cast after the lookup, so a missing amount child is reported before a wrong root type
      // would be.
      TextInputLayout amountLayout = (TextInputLayout) rootView;

      return new DialogSelectCurrencyBinding((TextInputLayout) rootView, amount, amountLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
