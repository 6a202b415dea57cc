/*
 * Wraps the label_dialog layout and its three required child views, either by inflating it or by
 * taking an existing root view. Both inflate overloads end in bind, which looks up the views one
 * by one and builds the binding only when all three are present. bind must receive the layout's
 * own root, since it casts that view to LinearLayout.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

/**
 * Holds the views of label_dialog, the formula dialog of the measure view. bind sets every field
 * once, and none may be null.
 */
public final class LabelDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final AutoCompleteTextView unitSelection;

  private LabelDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText editText,
      @NonNull TextView resultText, @NonNull AutoCompleteTextView unitSelection) {
    this.rootView = rootView;
    this.editText = editText;
    this.resultText = resultText;
    this.unitSelection = unitSelection;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout root rather than the
    // parent, so bind always gets the layout itself; the addView below attaches it only when
    // asked.
    View root = inflater.inflate(R.layout.label_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelDialogBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the first view that was
    // absent.
    int id;
    // Every failed lookup breaks out of this labelled block to the error path; only when all three
    // lookups succeed does the return inside it run.
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.resultText;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.unitSelection;
      AutoCompleteTextView unitSelection = ViewBindings.findChildViewById(rootView, id);
      if (unitSelection == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException, not the
      // missing-view error.
      return new LabelDialogBinding((LinearLayout) rootView, editText, resultText, unitSelection);
    }
    // The numeric id becomes its readable resource name so the message shows which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
