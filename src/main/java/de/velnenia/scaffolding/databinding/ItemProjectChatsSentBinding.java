/*
 * Binds the item_project_chats_sent layout. That is a LinearLayout root with body, dateHeader and
 * timestamp TextViews, a state ImageView, a plain View named selectedOverlay, and a replyLayout
 * child wrapped in its own ItemChatReplyBinding. bind resolves the six children in field order and
 * builds the nested binding as soon as replyLayout is found. It creates this object only after
 * every lookup succeeds. inflate just produces the tree and delegates to bind.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemProjectChatsSentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView dateHeader;

  /**
   * Holds the nested binding built from the replyLayout view, not the raw view found under
   * R.id.replyLayout.
   */
  @NonNull
  public final ItemChatReplyBinding replyLayout;

  /**
   * Typed as a plain View, so any widget class is accepted under this id.
   */
  @NonNull
  public final View selectedOverlay;

  @NonNull
  public final ImageView state;

  @NonNull
  public final TextView timestamp;

  private ItemProjectChatsSentBinding(@NonNull LinearLayout rootView, @NonNull TextView body, @NonNull TextView dateHeader, @NonNull ItemChatReplyBinding replyLayout, @NonNull View selectedOverlay, @NonNull ImageView state, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.body = body;
    this.dateHeader = dateHeader;
    this.replyLayout = replyLayout;
    this.selectedOverlay = selectedOverlay;
    this.state = state;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProjectChatsSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProjectChatsSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below when requested and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_project_chats_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProjectChatsSentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow the order of the fields. If body is missing, nothing after it is looked up
      // and the message names body.
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.dateHeader;
      TextView dateHeader = ViewBindings.findChildViewById(rootView, id);
      if (dateHeader == null) {
        break missingId;
      }

      id = R.id.replyLayout;
      // Fetched as a plain View because it is handed to ItemChatReplyBinding.bind rather than
      // stored directly.
      View replyLayout = ViewBindings.findChildViewById(rootView, id);
      if (replyLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything this nested bind throws surfaces before a
      // missing selectedOverlay, state or timestamp would be reported.
      ItemChatReplyBinding binding_replyLayout = ItemChatReplyBinding.bind(replyLayout);

      id = R.id.selectedOverlay;
      View selectedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectedOverlay == null) {
        break missingId;
      }

      id = R.id.state;
      ImageView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // The nested binding, not the raw replyLayout view, is passed on. The root must be a
      // LinearLayout for the cast.
      return new ItemProjectChatsSentBinding((LinearLayout) rootView, body, dateHeader, binding_replyLayout, selectedOverlay, state, timestamp);
    }
    // Reached only by break, so id is the lookup that returned null, and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
