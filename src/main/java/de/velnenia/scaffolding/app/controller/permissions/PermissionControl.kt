package de.velnenia.scaffolding.app.controller.permissions

import android.content.Context
import android.content.Intent
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.network.syncPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.displayToast
import org.jetbrains.anko.uiThread

// Handles setting the current user's app permissions.
object PermissionControl {
    // Sets all available app permissions.
    fun grantAll() {
        setPermissions(Permission.values().map(Permission::toString))
    }

    // Removes all set app permissions.
    fun grantNone() {
        setPermissions(HashSet())
    }

    // Toggles a single permission, keeping the rest as-is.
    fun toggle(permission: Permission) {
        if (can(permission)) {
            setPermissions(Prefs.permissions
                .filterNot { it == permission }
                .map(Permission::toString)
            )
        } else {
            setPermissions((Prefs.permissions + permission).map(Permission::toString))
        }
    }

    // Fetches the current user's permissions from the server
    // and updates them accordingly.
    fun fromServer(context: Context) {
        // The server sync is a network call and must stay off the UI thread.
        asyn {
            // Check if we got permissions from the web API successfully
            if (syncPermissions(context)) {
                Prefs.updateVersion()

                // Now restart the app
                val newIntent = Intent(context, WorkingOrderListActivity::class.java)
                // CLEAR_TASK only works together with NEW_TASK. It drops the whole back stack so
                // the list screen becomes the root and nothing built with the old permissions
                // stays reachable. NEW_TASK also lets a non-activity context start it.
                newIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                newIntent.action = Intent.ACTION_VIEW
                newIntent.data = null
                context.startActivity(newIntent)
            } else {
                // Display error toast
                uiThread {
                    // This branch runs inside asyn, so the toast is posted back to the UI thread.
                    context.displayToast(R.string.networkError, onUiThread = true)
                }
            }
        }
    }
}
