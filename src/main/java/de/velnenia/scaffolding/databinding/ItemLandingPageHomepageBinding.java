/*
 * Holds typed references to the views of the item_landing_page_homepage layout, which are a
 * FrameLayout root and the furtherInfo TextView. Both inflate overloads end in bind, which looks
 * up the child by id and either returns a binding or throws. No instance can therefore have a null
 * field.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemLandingPageHomepageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView furtherInfo;

  private ItemLandingPageHomepageBinding(@NonNull FrameLayout rootView, @NonNull TextView furtherInfo) {
    this.rootView = rootView;
    this.furtherInfo = furtherInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLandingPageHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLandingPageHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so it only supplies layout params. When
    // attachToParent is true the view is added by hand below, so that case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_landing_page_homepage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLandingPageHomepageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump to the shared error path while id still holds
    // the id that was searched for.
    missingId: {
      id = R.id.furtherInfo;
      TextView furtherInfo = ViewBindings.findChildViewById(rootView, id);
      if (furtherInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the bound view is not a FrameLayout.
      return new ItemLandingPageHomepageBinding((FrameLayout) rootView, furtherInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
