/*
 * Binds the item_project_image_sent layout. That is a LinearLayout root with three TextViews
 * (body, dateHeader and timestamp), four ImageViews (brokenImage, preview, state and
 * videoOverlay), a ProgressBar named progress and a plain View named selectedOverlay. Compared
 * with the received-image binding above, it has a state ImageView and no name TextView. bind
 * checks the nine children in field order and throws on the first one missing, and otherwise
 * builds the binding. Both inflate overloads hand the new tree to bind, so a returned binding
 * always has every field filled.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemProjectImageSentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final ImageView brokenImage;

  @NonNull
  public final TextView dateHeader;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final View selectedOverlay;

  @NonNull
  public final ImageView state;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final ImageView videoOverlay;

  /**
   * Called only from bind with nine views that passed their null checks. Several parameters share
   * a type, so positions must line up with the field list.
   */
  private ItemProjectImageSentBinding(@NonNull LinearLayout rootView, @NonNull TextView body, @NonNull ImageView brokenImage, @NonNull TextView dateHeader, @NonNull ImageView preview, @NonNull ProgressBar progress, @NonNull View selectedOverlay, @NonNull ImageView state, @NonNull TextView timestamp, @NonNull ImageView videoOverlay) {
    this.rootView = rootView;
    this.body = body;
    this.brokenImage = brokenImage;
    this.dateHeader = dateHeader;
    this.preview = preview;
    this.progress = progress;
    this.selectedOverlay = selectedOverlay;
    this.state = state;
    this.timestamp = timestamp;
    this.videoOverlay = videoOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProjectImageSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProjectImageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation. Attaching happens through addView
    // below and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.item_project_image_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProjectImageSentBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the shared error path, with id left at the
    // failing value.
    missingId: {
      // Checks follow field order. For example, with both state and timestamp absent, the error
      // names state, because the block is left before timestamp is searched.
      id = R.id.body;
      // Looks only through the children of the root. A view of the wrong class under an id raises
      // ClassCastException at the assignment.
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.brokenImage;
      ImageView brokenImage = ViewBindings.findChildViewById(rootView, id);
      if (brokenImage == null) {
        break missingId;
      }

      id = R.id.dateHeader;
      TextView dateHeader = ViewBindings.findChildViewById(rootView, id);
      if (dateHeader == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.progress;
      // progress must be a ProgressBar or a subclass for this typed lookup to succeed.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.selectedOverlay;
      // Typed as a plain View, so any widget under selectedOverlay is accepted.
      View selectedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectedOverlay == null) {
        break missingId;
      }

      id = R.id.state;
      // state appears in this sent layout and not in the received one, so rows of one kind cannot
      // be bound with the other kind's bind.
      ImageView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.videoOverlay;
      ImageView videoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoOverlay == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemProjectImageSentBinding((LinearLayout) rootView, body, brokenImage, dateHeader, preview, progress, selectedOverlay, state, timestamp, videoOverlay);
    }
    // Resolves the id that was not found to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
