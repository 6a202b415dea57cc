/*
 * Holds typed references to the views of the bottom_sheet_comments layout: a CoordinatorLayout
 * root with three LinearLayouts, two ImageViews, an EditText, two TextViews and a RecyclerView.
 * Both inflate overloads inflate the layout and pass the root to bind. bind resolves the nine
 * views one by one and stops at the first missing id, so an instance exists only when all nine
 * were found. When a lookup fails it throws a NullPointerException carrying that id's resource
 * name, and the views after it are not searched.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class BottomSheetCommentsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetLayout;

  @NonNull
  public final ImageView collapse;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final EditText inputText;

  @NonNull
  public final LinearLayout peekLayout;

  @NonNull
  public final TextView peekText;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView sendComment;

  /**
   * Private; bind is the only caller, and it passes the views in the same order it looked them up.
   */
  private BottomSheetCommentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomSheetLayout, @NonNull ImageView collapse,
      @NonNull LinearLayout inputLayout, @NonNull EditText inputText,
      @NonNull LinearLayout peekLayout, @NonNull TextView peekText, @NonNull TextView placeholder,
      @NonNull RecyclerView recyclerView, @NonNull ImageView sendComment) {
    this.rootView = rootView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.collapse = collapse;
    this.inputLayout = inputLayout;
    this.inputText = inputText;
    this.peekLayout = peekLayout;
    this.peekText = peekText;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
    this.sendComment = sendComment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and parent only shapes its layout params; with
    // attachToParent true, the addView call below requires parent to be non-null.
    View root = inflater.inflate(R.layout.bottom_sheet_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCommentsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order bottomSheetLayout, collapse, inputLayout, inputText, peekLayout,
    // peekText, placeholder, recyclerView, sendComment, and id is set before each one; for
    // example, if peekText is missing the first five resolve, the break fires, and the message
    // names R.id.peekText, leaving the last three unsearched.
    missingId: {
      id = R.id.bottomSheetLayout;
      LinearLayout bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.collapse;
      ImageView collapse = ViewBindings.findChildViewById(rootView, id);
      if (collapse == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.inputText;
      EditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.peekLayout;
      LinearLayout peekLayout = ViewBindings.findChildViewById(rootView, id);
      if (peekLayout == null) {
        break missingId;
      }

      id = R.id.peekText;
      TextView peekText = ViewBindings.findChildViewById(rootView, id);
      if (peekText == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sendComment;
      ImageView sendComment = ViewBindings.findChildViewById(rootView, id);
      if (sendComment == null) {
        break missingId;
      }

      // The cast assumes rootView is the layout's CoordinatorLayout root; a root of another type
      // throws ClassCastException here even though all nine child lookups succeeded.
      return new BottomSheetCommentsBinding((CoordinatorLayout) rootView, bottomSheetLayout,
          collapse, inputLayout, inputText, peekLayout, peekText, placeholder, recyclerView,
          sendComment);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
