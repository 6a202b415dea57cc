/*
 * Wraps the crash screen, whose root is a ScrollView, exposing buttons to report the crash and
 * show the stack trace, two restart containers, and text views for the report status and the
 * trace. inflate builds the tree and calls bind. bind resolves the six children by id in a fixed
 * order and throws a NullPointerException naming the first missing one.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.velnenia.scaffolding.R;

public final class ActivityCustomCrashBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button reportCrash;

  @NonNull
  public final TextView reportedCrash;

  /**
   * Typed as a LinearLayout rather than a button, so it is a container that callers treat as the
   * clickable restart control.
   */
  @NonNull
  public final LinearLayout restartApp;

  @NonNull
  public final LinearLayout softRestartApp;

  @NonNull
  public final TextView stackTrace;

  @NonNull
  public final Button stackTraceButton;

  private ActivityCustomCrashBinding(@NonNull ScrollView rootView, @NonNull Button reportCrash,
      @NonNull TextView reportedCrash, @NonNull LinearLayout restartApp,
      @NonNull LinearLayout softRestartApp, @NonNull TextView stackTrace,
      @NonNull Button stackTraceButton) {
    this.rootView = rootView;
    this.reportCrash = reportCrash;
    this.reportedCrash = reportedCrash;
    this.restartApp = restartApp;
    this.softRestartApp = softRestartApp;
    this.stackTrace = stackTrace;
    this.stackTraceButton = stackTraceButton;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomCrashBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, producing an unattached view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomCrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root is added to the parent
    // here, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_custom_crash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomCrashBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Each failed lookup leaves the block with id set to that view's id: with reportCrash and
    // reportedCrash found but restartApp absent, the message names R.id.restartApp.
    missingId: {
      id = R.id.reportCrash;
      Button reportCrash = ViewBindings.findChildViewById(rootView, id);
      if (reportCrash == null) {
        break missingId;
      }

      id = R.id.reportedCrash;
      TextView reportedCrash = ViewBindings.findChildViewById(rootView, id);
      if (reportedCrash == null) {
        break missingId;
      }

      id = R.id.restartApp;
      LinearLayout restartApp = ViewBindings.findChildViewById(rootView, id);
      if (restartApp == null) {
        break missingId;
      }

      id = R.id.softRestartApp;
      LinearLayout softRestartApp = ViewBindings.findChildViewById(rootView, id);
      if (softRestartApp == null) {
        break missingId;
      }

      id = R.id.stackTrace;
      TextView stackTrace = ViewBindings.findChildViewById(rootView, id);
      if (stackTrace == null) {
        break missingId;
      }

      id = R.id.stackTraceButton;
      Button stackTraceButton = ViewBindings.findChildViewById(rootView, id);
      if (stackTraceButton == null) {
        break missingId;
      }

      // Constructed only after all six children are found. A root that is not a ScrollView throws
      // ClassCastException at this cast.
      return new ActivityCustomCrashBinding((ScrollView) rootView, reportCrash, reportedCrash,
          restartApp, softRestartApp, stackTrace, stackTraceButton);
    }
    // getResourceName converts the failing id into a resource name so the exception says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
