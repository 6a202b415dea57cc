/*
 * Binds the content_project_chat_detail layout: a CoordinatorLayout root with a chat RecyclerView,
 * a text input inside a TextInputLayout, photo and send images, a progress bar, a floating button
 * named scrollBottomFab and an included reply area. inflate passes the root to bind, which finds
 * each child in a fixed order. The reply area is found as a plain View and wrapped in its own
 * ItemChatReplyBinding, so callers reach its children through replyLayout rather than through this
 * class.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;

public final class ContentProjectChatDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView chatList;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final ProgressBar progressChat;

  /**
   * Nested binding for the included reply layout, built from the view found under the ID
   * replyLayout.
   */
  @NonNull
  public final ItemChatReplyBinding replyLayout;

  @NonNull
  public final FloatingActionButton scrollBottomFab;

  @NonNull
  public final ImageView send;

  /**
   * Private, so instances only come from bind, which passes only views it found.
   */
  private ContentProjectChatDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView chatList, @NonNull EditText input, @NonNull TextInputLayout inputLayout, @NonNull ImageView photo, @NonNull ProgressBar progressChat, @NonNull ItemChatReplyBinding replyLayout, @NonNull FloatingActionButton scrollBottomFab, @NonNull ImageView send) {
    this.rootView = rootView;
    this.chatList = chatList;
    this.input = input;
    this.inputLayout = inputLayout;
    this.photo = photo;
    this.progressChat = progressChat;
    this.replyLayout = replyLayout;
    this.scrollBottomFab = scrollBottomFab;
    this.send = send;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentProjectChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentProjectChatDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the root is added through
    // addView, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.content_project_chat_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentProjectChatDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the listed order and set id first, so on a break id names the first absent
    // view; e.g. if input is missing, chatList is found, the search for R.id.input returns null
    // and the message ends in id/input.
    missingId: {
      id = R.id.chatList;
      RecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.progressChat;
      ProgressBar progressChat = ViewBindings.findChildViewById(rootView, id);
      if (progressChat == null) {
        break missingId;
      }

      id = R.id.replyLayout;
      View replyLayout = ViewBindings.findChildViewById(rootView, id);
      if (replyLayout == null) {
        break missingId;
      }
      // The reply view is bound before the remaining lookups, so if ItemChatReplyBinding.bind
      // throws, that exception leaves this method before scrollBottomFab and send are ever
      // checked.
      ItemChatReplyBinding binding_replyLayout = ItemChatReplyBinding.bind(replyLayout);

      id = R.id.scrollBottomFab;
      FloatingActionButton scrollBottomFab = ViewBindings.findChildViewById(rootView, id);
      if (scrollBottomFab == null) {
        break missingId;
      }

      id = R.id.send;
      ImageView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast to succeed; otherwise
      // ClassCastException is thrown instead of the missing-view error.
      return new ContentProjectChatDetailBinding((CoordinatorLayout) rootView, chatList, input, inputLayout, photo, progressChat, binding_replyLayout, scrollBottomFab, send);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
