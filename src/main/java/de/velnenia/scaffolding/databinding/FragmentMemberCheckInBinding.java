/*
 * Binds the member check-in layout: a LinearLayout root with a RecyclerView, a CameraX PreviewView
 * and an empty-state TextView. Both inflate overloads finish in bind. bind resolves the three ids
 * in order and throws a NullPointerException naming the first one it cannot find. The class does
 * not implement ViewBinding; getRoot returns the LinearLayout directly.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentMemberCheckInBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PreviewView scannerView;

  @NonNull
  public final TextView textViewEmpty;

  /**
   * Private, and bind is its only caller, so the three child references are non-null when stored.
   */
  private FragmentMemberCheckInBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView,
      @NonNull PreviewView scannerView,
      @NonNull TextView textViewEmpty) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.scannerView = scannerView;
    this.textViewEmpty = textViewEmpty;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_member_check_in, parent, false);
    // The view is added after inflation, so with attachToParent true, parent must be non-null, as
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberCheckInBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scannerView;
      // scannerView is a PreviewView from androidx.camera.view; this binding only locates it and
      // does nothing with the camera.
      PreviewView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.textViewEmpty;
      TextView textViewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmpty == null) {
        break missingId;
      }

      return new FragmentMemberCheckInBinding((LinearLayout) rootView, recyclerView, scannerView, textViewEmpty);
    }
    // id is the one from the failed lookup; getResourceName converts it to its package:id/entry
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
