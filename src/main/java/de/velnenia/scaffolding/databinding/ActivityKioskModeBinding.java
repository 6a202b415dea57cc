/*
 * Binds the kiosk-mode layout's views to typed fields. inflate creates the layout from
 * R.layout.activity_kiosk_mode and hands its root to bind, which looks up the five required
 * children by id in a fixed order and fails with a NullPointerException naming the first one it
 * cannot find. Once bind succeeds, every field holds a non-null view from that root and none of
 * them changes afterwards.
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

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityKioskModeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView externalReader;

  @NonNull
  public final ImageView externalReaderState;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView projectId;

  private ActivityKioskModeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView externalReader,
      @NonNull ImageView externalReaderState,
      @NonNull TextView header,
      @NonNull ImageView image,
      @NonNull TextView projectId) {
    this.rootView = rootView;
    this.externalReader = externalReader;
    this.externalReaderState = externalReaderState;
    this.header = header;
    this.image = image;
    this.projectId = projectId;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKioskModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKioskModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the root gets layout parameters from it;
    // with attachToParent true the parent must be non-null, as addView is called on it.
    View root = inflater.inflate(R.layout.activity_kiosk_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKioskModeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing view, so the
    // error names the first one not found; success returns from inside.
    missingId: {
      id = R.id.externalReader;
      TextView externalReader = ViewBindings.findChildViewById(rootView, id);
      if (externalReader == null) {
        break missingId;
      }

      id = R.id.externalReaderState;
      ImageView externalReaderState = ViewBindings.findChildViewById(rootView, id);
      if (externalReaderState == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.projectId;
      TextView projectId = ViewBindings.findChildViewById(rootView, id);
      if (projectId == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivityKioskModeBinding((LinearLayout) rootView, externalReader, externalReaderState, header, image, projectId);
    }
    // getResourceName gives the full package:type/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
