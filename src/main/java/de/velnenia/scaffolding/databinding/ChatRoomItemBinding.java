/*
 * Gives typed access to the five child views of the chat_room_item layout, a LinearLayout row with
 * an avatar letter, an image, and name, timestamp and preview texts. inflate creates the row from
 * the layout resource, optionally adds it to a parent, and hands it to bind. bind looks up the
 * children in a fixed order and fails on the first one that is absent, so a binding is only built
 * when all five exist.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ChatRoomItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avatarLetter;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView preview;

  private ChatRoomItemBinding(@NonNull LinearLayout rootView, @NonNull TextView avatarLetter, @NonNull AppCompatImageView image, @NonNull TextView name, @NonNull TextView timestamp, @NonNull TextView preview) {
    this.rootView = rootView;
    this.avatarLetter = avatarLetter;
    this.image = image;
    this.name = name;
    this.timestamp = timestamp;
    this.preview = preview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRoomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRoomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps the row detached while still letting parent shape its
    // layout parameters; with attachToParent true, parent must not be null because addView is
    // called on it directly.
    View root = inflater.inflate(R.layout.chat_room_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRoomItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit: any null lookup breaks out with id still holding
    // the ID just searched, which is then turned into a resource name for the error. The order
    // here decides which ID is reported when several are missing, avatarLetter first.
    missingId: {
      id = R.id.avatarLetter;
      TextView avatarLetter = ViewBindings.findChildViewById(rootView, id);
      if (avatarLetter == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.preview;
      TextView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // Casting the root means bind only accepts a LinearLayout root; another view type raises
      // ClassCastException before any binding is created.
      return new ChatRoomItemBinding((LinearLayout) rootView, avatarLetter, image, name, timestamp, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
