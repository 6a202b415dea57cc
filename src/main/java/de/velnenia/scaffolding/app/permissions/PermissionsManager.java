/*
 * Keeps one shared list of actions waiting for the user's answer to runtime permission requests. A
 * request checks which of the asked permissions are missing, grants at once when none are, and
 * otherwise registers the action for the missing ones and asks the system. When the activity
 * passes the results to notifyPermissionsChange, each result is offered to the pending actions,
 * and actions that are settled leave the list.
 */
package de.velnenia.scaffolding.app.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for runtime permissions and calls each request's action once the user answered. The
 * activities hand their onRequestPermissionsResult on to notifyPermissionsChange.
 */
public class PermissionsManager {

    /**
     * Every request uses this same code, so results are not told apart by code; matching is by
     * permission name.
     */
    private static final int REQUEST_CODE = 1;

    private static PermissionsManager instance;

    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        return missingPermissions(context, permissions).isEmpty();
    }

    /** Asks only for the permissions not granted yet; with none missing the action is granted at once. */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        Set<String> missing = missingPermissions(activity, permissions);
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // The action must know the missing names before it is queued, since onResult ignores names
        // it does not wait for.
        action.waitFor(missing);
        pendingActions.add(action);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** The request goes through the fragment's activity, which hands the answer on. */
    public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        requestPermissionsIfNecessaryForResult(fragment.requireActivity(), permissions, action);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Stops at the shorter array, so a name without a result is dropped.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Permissions result = grantResults[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
            // Walks backwards so removing an action does not skip the next one.
            for (int a = pendingActions.size() - 1; a >= 0; a--) {
                if (pendingActions.get(a).onResult(permissions[i], result)) {
                    pendingActions.remove(a);
                }
            }
        }
    }

    private Set<String> missingPermissions(Context context, String[] permissions) {
        // Insertion order keeps the request in the caller's order and drops duplicates.
        Set<String> missing = new LinkedHashSet<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
