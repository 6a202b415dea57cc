/*
 * Finds and keeps the four child views of a CoordinatorLayout root: a floating action button, an
 * empty-state text, a RecyclerView and a SwipeRefreshLayout. Callers get an instance from either
 * inflate overload or from bind on an existing view. bind checks all four ids before construction,
 * so no public field is null. The class does not implement ViewBinding, so getRoot is an ordinary
 * method and an instance cannot be passed where that interface is expected.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.velnenia.scaffolding.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the layout {@code fragment_document_list}.
 */
public final class FragmentDocumentListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView noDocuText;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwipeRefreshLayout swipe2Refresh;

  private FragmentDocumentListBinding(@NonNull CoordinatorLayout rootView, @NonNull FloatingActionButton fab, @NonNull TextView noDocuText, @NonNull RecyclerView rv, @NonNull SwipeRefreshLayout swipe2Refresh) {
    this.rootView = rootView;
    this.fab = fab;
    this.noDocuText = noDocuText;
    this.rv = rv;
    this.swipe2Refresh = swipe2Refresh;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes give it no layout params, so a caller that
    // adds it later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.noDocuText;
      TextView noDocuText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noDocuText == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe2Refresh;
      // If rv was found but swipe2Refresh is absent, the break leaves id at R.id.swipe2Refresh and
      // the exception names that id; the views found earlier are discarded.
      SwipeRefreshLayout swipe2Refresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipe2Refresh == null) {
        break missingId;
      }

      // The cast requires the given root to be a CoordinatorLayout; any other root type fails here
      // with a ClassCastException, after all four lookups have succeeded.
      return new FragmentDocumentListBinding((CoordinatorLayout) rootView, fab, noDocuText, rv, swipe2Refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
