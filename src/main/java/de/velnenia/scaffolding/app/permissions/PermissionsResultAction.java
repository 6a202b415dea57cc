package de.velnenia.scaffolding.app.permissions;

import java.util.HashSet;
import java.util.Set;

/**
 * Callback of one permission request: onGranted once every asked permission is granted, or
 * onDenied with the first one the user refused.
 */
public abstract class PermissionsResultAction {

    private final Set<String> waitingFor = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    void waitFor(Set<String> permissions) {
        waitingFor.addAll(permissions);
    }

    /**
     * Records the user's answer for one permission.
     *
     * @return true when this action is settled and has been called
     */
    boolean onResult(String permission, Permissions result) {
        if (!waitingFor.remove(permission)) {
            return false;
        }
        if (result != Permissions.GRANTED) {
            waitingFor.clear();
            onDenied(permission);
            return true;
        }
        if (waitingFor.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
