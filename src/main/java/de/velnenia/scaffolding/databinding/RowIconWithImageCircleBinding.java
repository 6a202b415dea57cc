/*
 * Holds a row that places a circular image and a progress bar beside an included icon row and an
 * outer action menu button. The included part is stored as a nested RowIconBinding made by
 * RowIconBinding.bind rather than as a raw view, so include2 gives access to the inner row's own
 * fields.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code row_icon_with_image_circle}.
 */
public final class RowIconWithImageCircleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView circleImageView;

  @NonNull
  public final RowIconBinding include2;

  @NonNull
  public final AppCompatImageButton outerActionMenu;

  @NonNull
  public final ProgressBar progressBar;

  private RowIconWithImageCircleBinding(@NonNull LinearLayout rootView, @NonNull ImageView circleImageView, @NonNull RowIconBinding include2, @NonNull AppCompatImageButton outerActionMenu, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.circleImageView = circleImageView;
    this.include2 = include2;
    this.outerActionMenu = outerActionMenu;
    this.progressBar = progressBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowIconWithImageCircleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowIconWithImageCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_icon_with_image_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowIconWithImageCircleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.circleImageView;
      ImageView circleImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (circleImageView == null) {
        break missingId;
      }

      id = R.id.include2;
      // Only the include's root is fetched here; its inner views are checked by the nested bind.
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      // Runs before outerActionMenu and progressBar are checked. If the included row lacks one of
      // its views, that exception is thrown first and names the inner id, even when outer views
      // are missing too.
      RowIconBinding binding_include2 = RowIconBinding.bind(include2);

      id = R.id.outerActionMenu;
      AppCompatImageButton outerActionMenu = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (outerActionMenu == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the nested binding is passed instead of the include view.
      return new RowIconWithImageCircleBinding((LinearLayout) rootView, circleImageView, binding_include2, outerActionMenu, progressBar);
    }
    // Only the four ids of this layout can reach here; ids missing inside the include are reported
    // by RowIconBinding.bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
