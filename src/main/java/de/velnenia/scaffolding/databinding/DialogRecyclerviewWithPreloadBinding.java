/*
 * Wraps dialog_recyclerview_with_preload: a LinearLayout root with a RecyclerView members, a
 * RelativeLayout preload and a TextView preloadText. bind finds them in that order below the root,
 * then casts the root. The first missing view ends binding with a NullPointerException naming its
 * id. The class only holds references and does not decide which views are visible.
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
import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogRecyclerviewWithPreloadBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView members;

  /**
   * Typed RelativeLayout, so the layout must use that class or a subclass under preload, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout preload;

  @NonNull
  public final TextView preloadText;

  private DialogRecyclerviewWithPreloadBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView members, @NonNull RelativeLayout preload,
      @NonNull TextView preloadText) {
    this.rootView = rootView;
    this.members = members;
    this.preload = preload;
    this.preloadText = preloadText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecyclerviewWithPreloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecyclerviewWithPreloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_recyclerview_with_preload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecyclerviewWithPreloadBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    missingId: {
      id = R.id.members;
      RecyclerView members = ViewBindings.findChildViewById(rootView, id);
      if (members == null) {
        break missingId;
      }

      id = R.id.preload;
      RelativeLayout preload = ViewBindings.findChildViewById(rootView, id);
      if (preload == null) {
        break missingId;
      }

      id = R.id.preloadText;
      TextView preloadText = ViewBindings.findChildViewById(rootView, id);
      if (preloadText == null) {
        break missingId;
      }

      return new DialogRecyclerviewWithPreloadBinding((LinearLayout) rootView, members, preload,
          preloadText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
