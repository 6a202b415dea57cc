/*
 * Binds the dialog_share_text layout, a ScrollView root containing two text views, body and
 * shareText. Both inflate overloads delegate to bind, which looks up body and then shareText. It
 * returns an instance only when both exist and otherwise throws a NullPointerException naming the
 * first missing ID.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class DialogShareTextBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView shareText;

  /**
   * Private so instances come only from bind, which passes only non-null arguments.
   */
  private DialogShareTextBinding(@NonNull ScrollView rootView, @NonNull TextView body,
      @NonNull TextView shareText) {
    this.rootView = rootView;
    this.body = body;
    this.shareText = shareText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps inflate from attaching the view itself, so the addView below is the only
    // attachment and never happens twice.
    View root = inflater.inflate(R.layout.dialog_share_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.shareText;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other type fails this cast with ClassCastException.
      return new DialogShareTextBinding((ScrollView) rootView, body, shareText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
