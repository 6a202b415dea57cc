/*
 * Gives typed access to the switch_subject layout: a RelativeLayout root with caption and subject
 * texts and a SwitchCompat. inflate builds the tree and hands its root to bind. bind resolves
 * caption, subject and then switchCompat, building the binding only when all three exist.
 * Otherwise it throws, naming the first one absent.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class SwitchSubjectBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView caption;

  @NonNull
  public final AppCompatTextView subject;

  @NonNull
  public final SwitchCompat switchCompat;

  private SwitchSubjectBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatTextView caption,
      @NonNull AppCompatTextView subject, @NonNull SwitchCompat switchCompat) {
    this.rootView = rootView;
    this.caption = caption;
    this.subject = subject;
    this.switchCompat = switchCompat;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the root while still taking layout params from parent.
    // The root is added by hand afterwards, so parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.switch_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchSubjectBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view is reported by its resource name.
    int id;
    // Any null lookup breaks to the error path with id still holding that lookup, so the message
    // names the first missing view; e.g. with caption and switchCompat both absent, caption is
    // reported.
    missingId: {
      id = R.id.caption;
      AppCompatTextView caption = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.subject;
      AppCompatTextView subject = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      id = R.id.switchCompat;
      // The cast needs the appcompat SwitchCompat type under this id; another view type throws
      // ClassCastException instead.
      SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a RelativeLayout for this
      // cast.
      return new SwitchSubjectBinding((RelativeLayout) rootView, caption, subject, switchCompat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
