/*
 * Wraps the album-selection screen, whose root is a RelativeLayout, and exposes its grid, progress
 * bar and error text along with the root under a second name. inflate builds the tree and calls
 * bind, which checks each child id in turn. The first child that cannot be found ends the lookup
 * with a NullPointerException naming that id.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ActivityAlbumSelectBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView gridViewAlbumSelect;

  /**
   * Holds the same object as rootView: bind assigns the root itself here instead of searching for
   * it.
   */
  @NonNull
  public final RelativeLayout layoutAlbumSelect;

  @NonNull
  public final ProgressBar progressBarAlbumSelect;

  @NonNull
  public final TextView textViewError;

  private ActivityAlbumSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView gridViewAlbumSelect, @NonNull RelativeLayout layoutAlbumSelect,
      @NonNull ProgressBar progressBarAlbumSelect, @NonNull TextView textViewError) {
    this.rootView = rootView;
    this.gridViewAlbumSelect = gridViewAlbumSelect;
    this.layoutAlbumSelect = layoutAlbumSelect;
    this.progressBarAlbumSelect = progressBarAlbumSelect;
    this.textViewError = textViewError;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlbumSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlbumSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root to the parent only when asked, so the parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_album_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlbumSelectBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Lookups run grid, progress bar, error text. If both the grid and the error text are missing,
    // only the grid's id is reported, because the block is left at the first null.
    missingId: {
      id = R.id.grid_view_album_select;
      GridView gridViewAlbumSelect = ViewBindings.findChildViewById(rootView, id);
      if (gridViewAlbumSelect == null) {
        break missingId;
      }

      // The root is not looked up among its children. It is cast directly, which throws
      // ClassCastException if it is not a RelativeLayout.
      RelativeLayout layoutAlbumSelect = (RelativeLayout) rootView;

      id = R.id.progress_bar_album_select;
      ProgressBar progressBarAlbumSelect = ViewBindings.findChildViewById(rootView, id);
      if (progressBarAlbumSelect == null) {
        break missingId;
      }

      id = R.id.text_view_error;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      return new ActivityAlbumSelectBinding((RelativeLayout) rootView, gridViewAlbumSelect,
          layoutAlbumSelect, progressBarAlbumSelect, textViewError);
    }
    // Reached only through a break, when id still holds the identifier that failed.
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
