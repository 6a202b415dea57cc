/*
 * Wraps the views of item_show_more_media_date_header: a LinearLayout root and one TextView.
 * Unlike most bindings here it does not implement ViewBinding, so getRoot is a plain method and
 * instances can't be passed where that interface is expected. Otherwise inflate builds the tree
 * and bind looks the TextView up, throwing when it is absent.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import de.velnenia.scaffolding.R;

/**
 * Views of R.layout.item_show_more_media_date_header, the full-width header row of a gallery grid.
 */
public final class ItemShowMoreMediaDateHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewDate;

  private ItemShowMoreMediaDateHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewDate) {
    this.rootView = rootView;
    this.textViewDate = textViewDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShowMoreMediaDateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShowMoreMediaDateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_show_more_media_date_header, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShowMoreMediaDateHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set just before the lookup, so when the break fires getResourceName reports exactly
      // this view, the textView_date entry.
      id = R.id.textView_date;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      return new ItemShowMoreMediaDateHeaderBinding((LinearLayout) rootView, textViewDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
