/*
 * Binds the item_permission_checkable layout, which is a FrameLayout root containing a single
 * AppCompat SwitchCompat exposed as permSwitch. The inflate methods build the tree and pass it to
 * bind. bind finds the switch or throws a NullPointerException naming its id, so a returned
 * binding always holds a non-null switch.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ItemPermissionCheckableBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwitchCompat permSwitch;

  private ItemPermissionCheckableBinding(@NonNull FrameLayout rootView, @NonNull SwitchCompat permSwitch) {
    this.rootView = rootView;
    this.permSwitch = permSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionCheckableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionCheckableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives matching layout params, and addView
    // then attaches only on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_permission_checkable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPermissionCheckableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.permSwitch;
      // Looks through the root's children. A widget under permSwitch that is not a SwitchCompat
      // fails with ClassCastException at this assignment.
      SwitchCompat permSwitch = ViewBindings.findChildViewById(rootView, id);
      if (permSwitch == null) {
        break missingId;
      }

      // The root has to be a FrameLayout, or this cast throws.
      return new ItemPermissionCheckableBinding((FrameLayout) rootView, permSwitch);
    }
    // Builds the error text from the resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
