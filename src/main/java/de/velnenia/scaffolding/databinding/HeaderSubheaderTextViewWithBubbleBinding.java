/*
 * Wraps a header layout whose root is a RelativeLayout, resolving its four children once and
 * exposing them as final fields. Unlike the sibling holders it does not implement ViewBinding, and
 * its getRoot is not an override, so it cannot be passed where that interface is expected.
 * Construction goes through inflate or bind. bind checks the children in header, subheader,
 * bubbleCount, progress order and fails on the first absent one.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import de.velnenia.scaffolding.R;

/**
 * Views of R.layout.header_subheader_text_view_with_bubble: a section header with a sub line, a
 * notification bubble and a small progress spinner.
 */
public final class HeaderSubheaderTextViewWithBubbleBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView subheader;

  @NonNull
  public final TextView bubbleCount;

  @NonNull
  public final ProgressBar progress;

  private HeaderSubheaderTextViewWithBubbleBinding(@NonNull RelativeLayout rootView, @NonNull TextView header, @NonNull TextView subheader, @NonNull TextView bubbleCount, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.header = header;
    this.subheader = subheader;
    this.bubbleCount = bubbleCount;
    this.progress = progress;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderSubheaderTextViewWithBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderSubheaderTextViewWithBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. attachToRoot stays false so that attaching is
    // controlled by the flag, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.header_subheader_text_view_with_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderSubheaderTextViewWithBubbleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup updates id before searching, so after a break the error path resolves the exact
    // ID that was not found into its resource name, in the form package:id/name.
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.subheader;
      TextView subheader = ViewBindings.findChildViewById(rootView, id);
      if (subheader == null) {
        break missingId;
      }

      id = R.id.bubbleCount;
      TextView bubbleCount = ViewBindings.findChildViewById(rootView, id);
      if (bubbleCount == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Requires the root passed to bind to be a RelativeLayout; otherwise this cast throws.
      return new HeaderSubheaderTextViewWithBubbleBinding((RelativeLayout) rootView, header, subheader, bubbleCount, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
