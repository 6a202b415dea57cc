/*
 * Binds list_item_scaffold, whose root is a ConstraintLayout rather than a LinearLayout, with five
 * TextViews beneath it. The inflate overloads inflate the layout detached, optionally add it to a
 * parent and call bind. bind fetches the five views by ID and constructs the binding only when all
 * of them are present.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ListItemScaffoldBinding implements ViewBinding {
  /**
   * Because the root is a ConstraintLayout, getRoot returns that type and bind casts the root to
   * it. A different root element in the layout would need this type changed too.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView firstSubtitle;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView secondSubtitle;

  @NonNull
  public final TextView thirdSubtitle;

  @NonNull
  public final TextView title;

  private ListItemScaffoldBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstSubtitle, @NonNull TextView info, @NonNull TextView secondSubtitle, @NonNull TextView thirdSubtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.firstSubtitle = firstSubtitle;
    this.info = info;
    this.secondSubtitle = secondSubtitle;
    this.thirdSubtitle = thirdSubtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemScaffoldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemScaffoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root, not parent. A given parent still provides layout
    // params, and attachToParent true requires it to be non-null.
    View root = inflater.inflate(R.layout.list_item_scaffold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemScaffoldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run firstSubtitle, info, secondSubtitle, thirdSubtitle, then title, so a missing
      // title is reported only when the other four were found.
      id = R.id.firstSubtitle;
      TextView firstSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (firstSubtitle == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.secondSubtitle;
      TextView secondSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (secondSubtitle == null) {
        break missingId;
      }

      id = R.id.thirdSubtitle;
      TextView thirdSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (thirdSubtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every lookup succeeded. The five TextViews go to the constructor in its parameter order,
      // and since all share one type, a swap would still compile.
      return new ListItemScaffoldBinding((ConstraintLayout) rootView, firstSubtitle, info, secondSubtitle, thirdSubtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
