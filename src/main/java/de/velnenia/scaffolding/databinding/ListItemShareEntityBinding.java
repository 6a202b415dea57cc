/*
 * Holds typed references to the four views of the list_item_share_entity layout, whose root is a
 * LinearLayout. Both inflate overloads build the view tree and pass its root to bind. bind looks
 * up each child by id in a fixed order and either returns a binding or throws an exception naming
 * the first id it could not find. The fields are final, so a binding keeps pointing at the views
 * that were found when it was made.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.app.views.DashedView;

import de.velnenia.scaffolding.R;

public final class ListItemShareEntityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DashedView colorIndicator;

  @NonNull
  public final TextView headline;

  @NonNull
  public final TextView subHeadline;

  @NonNull
  public final TextView subheadline2;

  private ListItemShareEntityBinding(@NonNull LinearLayout rootView, @NonNull DashedView colorIndicator, @NonNull TextView headline, @NonNull TextView subHeadline, @NonNull TextView subheadline2) {
    this.rootView = rootView;
    this.colorIndicator = colorIndicator;
    this.headline = headline;
    this.subHeadline = subHeadline;
    this.subheadline2 = subheadline2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build the root's layout params from, so
   * the root's layout_ attributes take effect only once some other code adds it to a parent.
   */
  @NonNull
  public static ListItemShareEntityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemShareEntityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the inflater use parent to build the root's layout params.
    // Attaching is done separately just below, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.list_item_share_entity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemShareEntityBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up at that moment, so breaking out of this block leaves
    // the first missing id for the message below.
    missingId: {
      id = R.id.colorIndicator;
      // The lookup searches the children of rootView and their subtrees, not rootView itself. If
      // an id appears twice, the first match in child order wins.
      DashedView colorIndicator = ViewBindings.findChildViewById(rootView, id);
      if (colorIndicator == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.subHeadline;
      TextView subHeadline = ViewBindings.findChildViewById(rootView, id);
      if (subHeadline == null) {
        break missingId;
      }

      id = R.id.subheadline2;
      TextView subheadline2 = ViewBindings.findChildViewById(rootView, id);
      if (subheadline2 == null) {
        break missingId;
      }

      return new ListItemShareEntityBinding((LinearLayout) rootView, colorIndicator, headline, subHeadline, subheadline2);
    }
    // For example, if the headline view is absent, the block exits with id set to R.id.headline
    // and the message ends with its full resource name, in the form <package>:id/headline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
