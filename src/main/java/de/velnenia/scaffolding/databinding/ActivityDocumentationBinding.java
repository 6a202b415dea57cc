/*
 * Binds the documentation screen's LinearLayout root with its app bar, toolbar, a FrameLayout
 * content container and an included status bar. bind finds each view by id. The status bar view is
 * wrapped in its own StateBarBinding, so callers reach its children through the statebar field and
 * not through a raw View.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityDocumentationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout container;

  /**
   * A nested binding for the status bar view, not the view itself; use statebar.getRoot() to get
   * the view.
   */
  @NonNull
  public final StateBarBinding statebar;

  @NonNull
  public final Toolbar toolbar;

  private ActivityDocumentationBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout container, @NonNull StateBarBinding statebar,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.container = container;
    this.statebar = statebar;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout root; attaching to the parent
    // happens by hand afterwards.
    View root = inflater.inflate(R.layout.activity_documentation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.statebar;
      // Kept as a plain View here, because its only use is to be passed to StateBarBinding.bind.
      View statebar = ViewBindings.findChildViewById(rootView, id);
      if (statebar == null) {
        break missingId;
      }
      // Runs before the toolbar lookup, so whatever this call does with the status bar happens
      // before a missing toolbar is reported.
      StateBarBinding binding_statebar = StateBarBinding.bind(statebar);

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityDocumentationBinding((LinearLayout) rootView, appbar, container,
          binding_statebar, toolbar);
    }
    // If appbar and container are present but the statebar view is missing, id holds R.id.statebar
    // here and the message gives that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
