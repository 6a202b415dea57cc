/*
 * Keeps the application's currentActivity pointing at the foreground activity as Android reports
 * lifecycle events, and offers a Koin module that builds one observer for the running application.
 */
package de.velnenia.scaffolding.app.utilities

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.koin.core.module.Module
import de.velnenia.scaffolding.app.VeroApp
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

class ActivityLifecycleObserver(private val application: VeroApp) : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        // Comparing first stops a late pause from an older activity from clearing a newer activity
        // that has already started.
        if (activity == application.currentActivity) {
            application.currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        application.currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) {
        application.currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityStarted(activity: Activity) {
        application.currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) = Unit

    companion object {
        // Provides a single observer bound to the running application.
        val module: Module = module {
            // The cast throws ClassCastException if the Android application is not a VeroApp.
            single { ActivityLifecycleObserver(androidApplication() as VeroApp) }
        }
    }
}
