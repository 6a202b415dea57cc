/*
 * Wraps dialog_salutation: a RelativeLayout root with a MaterialEditText editText and a
 * RecyclerView recyclerView. bind looks up editText, then recyclerView, below the root; it casts
 * the root only when both exist and returns the three references. A missing child throws a
 * NullPointerException whose message carries the resource name of that id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class DialogSalutationBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialEditText editText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private; bind is the only caller, after both null checks.
   */
  private DialogSalutationBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialEditText editText, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.editText = editText;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSalutationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSalutationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_salutation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSalutationBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    missingId: {
      id = R.id.editText;
      MaterialEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new DialogSalutationBinding((RelativeLayout) rootView, editText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
