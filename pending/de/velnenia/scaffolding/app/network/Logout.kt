package de.velnenia.scaffolding.app.network

import androidx.fragment.app.h_2

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.app.oidc.OpenIdConnectManager
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.deleteCache
import de.velnenia.scaffolding.app.utilities.resetAppSettingsAndDatabase

object Logout {

    /**
     * Initiate the cleanup sequence for user logout.
     */
    suspend fun cleanUp(activity: h_2, progress: MaterialDialog? = null) {
        progress?.D(20)
        activity.deleteCache()
        progress?.D(40)
        activity.stopServices()
        progress?.D(60)
        stopWorkers()
        progress?.D(80)
        resetAppSettingsAndDatabase(activity)
        progress?.D(90)
        OpenIdConnectManager.resetAuthPrefs()
        progress?.D(100)
        // Cleared last, so if any earlier cleanup step throws, the flag stays true.
        Prefs.isLoginVerified = false
    }
}
