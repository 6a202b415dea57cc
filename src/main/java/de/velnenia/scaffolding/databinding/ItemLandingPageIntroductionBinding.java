/*
 * Binds the item_landing_page_introduction layout, whose root is a ScrollView holding the
 * introduction TextView. The inflate methods build the view tree and pass it to bind. bind
 * resolves introduction and builds the binding, or throws a NullPointerException naming the
 * missing id, so callers never see a partially filled binding.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemLandingPageIntroductionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView introduction;

  /**
   * Only bind calls this, and it passes views already checked for null.
   */
  private ItemLandingPageIntroductionBinding(@NonNull ScrollView rootView, @NonNull TextView introduction) {
    this.rootView = rootView;
    this.introduction = introduction;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLandingPageIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLandingPageIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params during inflation, but the root is attached only by the
    // explicit addView below. That means attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.item_landing_page_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLandingPageIntroductionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.introduction;
      // The lookup looks under the root's children, so the introduction id must sit below the
      // ScrollView and not on it.
      TextView introduction = ViewBindings.findChildViewById(rootView, id);
      if (introduction == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root type fails this cast with
      // ClassCastException.
      return new ItemLandingPageIntroductionBinding((ScrollView) rootView, introduction);
    }
    // Turns the numeric id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
