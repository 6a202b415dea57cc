/*
 * Wraps the activity_project_chat_detail layout: a LinearLayout root holding a Toolbar and an
 * included content view, which gets its own ContentProjectChatDetailBinding. The inflate overloads
 * create the root view and hand it to bind. bind resolves the included view and the toolbar by id,
 * and throws with the name of the first id it cannot find.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ActivityProjectChatDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included chat content, built in bind from the view whose id is
   * chatContent.
   */
  @NonNull
  public final ContentProjectChatDetailBinding chatContent;

  @NonNull
  public final Toolbar toolbar;

  private ActivityProjectChatDetailBinding(@NonNull LinearLayout rootView, @NonNull ContentProjectChatDetailBinding chatContent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.chatContent = chatContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectChatDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params; when attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_project_chat_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProjectChatDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chatContent;
      View chatContent = ViewBindings.findChildViewById(rootView, id);
      if (chatContent == null) {
        break missingId;
      }
      // The nested bind runs before the toolbar lookup, so a failure inside the included layout
      // surfaces before a missing toolbar would be reported.
      ContentProjectChatDetailBinding binding_chatContent = ContentProjectChatDetailBinding.bind(chatContent);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityProjectChatDetailBinding((LinearLayout) rootView, binding_chatContent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
