/*
 * Collects the five views of a two-line row with an icon and an expand/collapse image under a
 * RelativeLayout root. Rows come either from inflate, which loads the layout and optionally
 * attaches it, or from bind on an existing view. bind resolves expandCollapse, imageContainer,
 * imageView_icon, text1 and text2 in that order, and throws at the first missing one, naming its
 * resource. The binding keeps these references fixed for its lifetime.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code list_item_dynamic_two_lines_check}.
 */
public final class ListItemDynamicTwoLinesCheckBinding {
  /**
   * A RelativeLayout because bind casts the root to that type; getRoot returns the same object
   * typed as View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView expandCollapse;

  @NonNull
  public final LinearLayout imageContainer;

  @NonNull
  public final AppCompatImageView imageViewIcon;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  /**
   * Only bind calls this, after every lookup has returned a view, which keeps the NonNull
   * annotations true.
   */
  private ListItemDynamicTwoLinesCheckBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView expandCollapse, @NonNull LinearLayout imageContainer,
      @NonNull AppCompatImageView imageViewIcon, @NonNull TextView text1,
      @NonNull TextView text2) {
    this.rootView = rootView;
    this.expandCollapse = expandCollapse;
    this.imageContainer = imageContainer;
    this.imageViewIcon = imageViewIcon;
    this.text1 = text1;
    this.text2 = text2;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ListItemDynamicTwoLinesCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDynamicTwoLinesCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is attached through the addView below,
    // never by the inflater.
    View root = inflater.inflate(R.layout.list_item_dynamic_two_lines_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDynamicTwoLinesCheckBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.expandCollapse;
      AppCompatImageView expandCollapse =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (expandCollapse == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      LinearLayout imageContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      // The resource id is imageView_icon while the field is imageViewIcon; renaming either must
      // keep this lookup pointing at the right view.
      id = R.id.imageView_icon;
      AppCompatImageView imageViewIcon =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // All five lookups succeeded; the root cast throws ClassCastException if the layout root is
      // not a RelativeLayout.
      return new ListItemDynamicTwoLinesCheckBinding((RelativeLayout) rootView, expandCollapse,
          imageContainer, imageViewIcon, text1, text2);
    }
    // Example: a layout lacking text2 arrives here with id equal to R.id.text2, after the four
    // earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
