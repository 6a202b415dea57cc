package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable

/** The app-wide state, read through the application context. */
object App {
    fun isNetworkAvailable(): Boolean = VeroApp.context.isNetworkAvailable()

    /** True while a sync started by the app is running. */
    fun isSyncActive(): Boolean = Prefs.syncing

    val isSplitViewEnabled: Boolean
        get() = isSplitViewEnabledInPrefs(VeroApp.context)
}
