/*
 * Holds the views of a reply preview row with a ConstraintLayout root: a close icon, an image and
 * two text views. Callers inflate it or bind an existing view, then read the final fields. bind
 * resolves close, replyBody, replyImage and replyName in that order and throws on the first one
 * absent, so a returned holder has all four set.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemChatReplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView replyBody;

  @NonNull
  public final ImageView replyImage;

  @NonNull
  public final TextView replyName;

  private ItemChatReplyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close, @NonNull TextView replyBody, @NonNull ImageView replyImage, @NonNull TextView replyName) {
    this.rootView = rootView;
    this.close = close;
    this.replyBody = replyBody;
    this.replyImage = replyImage;
    this.replyName = replyName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false gives the root parent-based layout params
    // without adding it; adding is done below only on request.
    View root = inflater.inflate(R.layout.item_chat_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatReplyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as an early exit: any null result breaks out with id still set to the
    // failed ID. For example, a missing replyImage leaves id at R.id.replyImage, and the message
    // names it.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.replyBody;
      TextView replyBody = ViewBindings.findChildViewById(rootView, id);
      if (replyBody == null) {
        break missingId;
      }

      id = R.id.replyImage;
      ImageView replyImage = ViewBindings.findChildViewById(rootView, id);
      if (replyImage == null) {
        break missingId;
      }

      id = R.id.replyName;
      TextView replyName = ViewBindings.findChildViewById(rootView, id);
      if (replyName == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; otherwise this cast throws ClassCastException.
      return new ItemChatReplyBinding((ConstraintLayout) rootView, close, replyBody, replyImage, replyName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
