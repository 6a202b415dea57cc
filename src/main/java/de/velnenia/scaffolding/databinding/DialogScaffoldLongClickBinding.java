/*
 * Wraps the inflated dialog_scaffold_long_click layout so callers reach its two action rows, two
 * images and two texts through typed fields instead of repeated ID lookups. Both inflate overloads
 * funnel into bind, which resolves every child. The private constructor only runs once all six are
 * found, so a returned instance never holds a null field. A missing child aborts bind with a
 * NullPointerException naming the absent ID.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class DialogScaffoldLongClickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout createFromScaffoldAction;

  @NonNull
  public final LinearLayout editScaffoldAction;

  @NonNull
  public final AppCompatImageView imageView2;

  @NonNull
  public final AppCompatImageView imageView3;

  @NonNull
  public final TextView textView143;

  @NonNull
  public final TextView textView453;

  private DialogScaffoldLongClickBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout createFromScaffoldAction, @NonNull LinearLayout editScaffoldAction,
      @NonNull AppCompatImageView imageView2, @NonNull AppCompatImageView imageView3,
      @NonNull TextView textView143, @NonNull TextView textView453) {
    this.rootView = rootView;
    this.createFromScaffoldAction = createFromScaffoldAction;
    this.editScaffoldAction = editScaffoldAction;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.textView143 = textView143;
    this.textView453 = textView453;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached instance with no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static DialogScaffoldLongClickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScaffoldLongClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false keeps the view
    // detached; attaching happens below, and only on request.
    View root = inflater.inflate(R.layout.dialog_scaffold_long_click, parent, false);
    // attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScaffoldLongClickBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes its ID into id, so when a null result breaks out of this block, id
    // names exactly the child that was absent; lookups run in declaration order and stop at the
    // first miss.
    missingId: {
      id = R.id.createFromScaffoldAction;
      LinearLayout createFromScaffoldAction = ViewBindings.findChildViewById(rootView, id);
      if (createFromScaffoldAction == null) {
        break missingId;
      }

      id = R.id.editScaffoldAction;
      LinearLayout editScaffoldAction = ViewBindings.findChildViewById(rootView, id);
      if (editScaffoldAction == null) {
        break missingId;
      }

      id = R.id.imageView2;
      AppCompatImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      AppCompatImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.textView143;
      TextView textView143 = ViewBindings.findChildViewById(rootView, id);
      if (textView143 == null) {
        break missingId;
      }

      id = R.id.textView453;
      TextView textView453 = ViewBindings.findChildViewById(rootView, id);
      if (textView453 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException rather than with the missing-view error.
      return new DialogScaffoldLongClickBinding((ConstraintLayout) rootView,
          createFromScaffoldAction, editScaffoldAction, imageView2, imageView3, textView143,
          textView453);
    }
    // Turns the numeric ID into its resource name for the message, e.g.
    // "de.velnenia.scaffolding:id/editScaffoldAction" when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
