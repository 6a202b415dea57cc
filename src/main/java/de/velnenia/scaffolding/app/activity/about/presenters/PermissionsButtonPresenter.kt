/*
 * Handles a click on the permissions button by switching the given main activity to the permission
 * state through startAs.
 */
package de.velnenia.scaffolding.app.activity.about.presenters

import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs

object PermissionsButtonPresenter{
    fun clicked(activity: MainActivity) {
        activity.startAs(ActivityState.PermissionState)
    }
}
