/*
 * Wraps Firebase Crashlytics, Analytics, Installations and Messaging in lazy holders, so no
 * instance is created until first used. Events go to Firebase and, through postLoggingEvent, to
 * the backend, tagged with the installation ID, which is fetched asynchronously first. setKeys
 * copies the account values pnr, principal and api_url from Prefs into both SDKs, and onLogout
 * overwrites them. The first-open event is guarded by a Prefs flag that is set from the backend
 * response.
 */
package de.velnenia.scaffolding.app.utilities.analytics

import com.github.kittinunf.fuel.core.isSuccessful
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.postLoggingEvent
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.utilities.extensions.logEvent
import de.velnenia.scaffolding.app.utilities.extensions.logScreen
import java.util.concurrent.CancellationException
import logging.Log2

object Analytics {
    /**
     * Each holder creates its instance on the first `.value` read. Analytics needs VeroApp.context
     * to be ready at that point.
     */
    private val crashlytics = lazy { FirebaseCrashlytics.getInstance() }
    private val analytics = lazy { FirebaseAnalytics.getInstance(VeroApp.context) }

    private val installations = lazy { FirebaseInstallations.getInstance() }
    private val messaging = lazy { FirebaseMessaging.getInstance() }

    fun onAppStart() {
        crashlytics.value.setCrashlyticsCollectionEnabled(true)
        analytics.value.setAnalyticsCollectionEnabled(true)
    }
    fun onLogout() {
        // The logged-out user is marked with -1 for pnr and empty strings for the other keys.
        crashlytics.value.setCustomKey("pnr", -1L)
        analytics.value.setUserProperty("pnr", "-1")
        crashlytics.value.setCustomKey("principal", "")
        analytics.value.setUserProperty("principal", "")
        crashlytics.value.setCustomKey("api_url", "")
        analytics.value.setUserProperty("api_url", "")
    }

    fun reportException(e: Throwable?) {
        // A null throwable is silently ignored.
        e ?: return
        Log2.e(e)
        // Cancelled coroutine jobs are not reported to Crashlytics
        if (e is CancellationException || (e.message ?: "").contains("Job was cancelled"))
            return
        crashlytics.value.recordException(e)
    }

    fun logScreen(activity: MainActivity) {
        analytics.value.logScreen(activity)
    }

    fun logScreen(activity: FullscreenDialogActivity) {
        analytics.value.logScreen(activity)
    }

    fun logEvent(event: AnalyticsEvent, extra: String? = null) {
        // The ID lookup is a Task, and only its success listener is attached. If the lookup fails,
        // the event is dropped without going to Firebase or the backend.
        getInstallations().id.addOnSuccessListener { installationId: String ->
            logEventWithId(event, extra, installationId)
        }
    }

    private fun logEventWithId(event: AnalyticsEvent, extra: String?, installationId: String) {
        analytics.value.logEvent(event)
        postLoggingEvent(installationId, event, extra)
    }


    fun sendFirstOpenEvent() {
        // Once the flag is true, later calls do nothing, so the event is sent at most once per
        // stored Prefs state.
        if (!Prefs.hasSentFirstOpenEvent) {
            getInstallations()
                .id
                .addOnSuccessListener {
                    sendFirstOpenEventWithId(it)
                }
        }
    }

    private fun sendFirstOpenEventWithId(installationId: String) {
        // The installation ID becomes the Analytics user ID.
        analytics.value.setUserId(installationId)
        setKeys()
        postLoggingEvent(
            fcmToken = installationId,
            event = AnalyticsEvent.FirstOpen
        ) {
            // A failed response leaves the flag false, so the next sendFirstOpenEvent call tries
            // again.
            Prefs.hasSentFirstOpenEvent = it.isSuccessful
        }
    }

    fun setKeys() {
        crashlytics.value.setCustomKey("pnr", Prefs.pnr)
        crashlytics.value.setCustomKey("principal", Prefs.principal)
        crashlytics.value.setCustomKey("url", Prefs.externalUrl)

        crashlytics.value.setCustomKey("build_date", "Oct 4, 2022, 8:15:38 AM")
        crashlytics.value.setCustomKey("git_commit", "b81810cec085c9c53a2a3344db3cb16fac1ba183")
        crashlytics.value.setCustomKey("git_branch", "4.14.0")
        crashlytics.value.setCustomKey("api_url", Prefs.externalUrl)


        // User properties take strings, so pnr is converted here, while Crashlytics receives it
        // unconverted.
        analytics.value.setUserProperty(
            "pnr",
            Prefs.pnr.toString(),
        )
        analytics.value.setUserProperty("principal", Prefs.principal)
        analytics.value.setUserProperty("api_url", Prefs.externalUrl)
    }

    private fun getInstallations() = installations.value
    private fun getMessaging() = messaging.value

    /**
     * The token arrives asynchronously, so callers must attach their own listeners to the returned
     * Task.
     */
    fun getFcmToken(): Task<String> = getMessaging().token
    private fun getAnalytics() = analytics.value
}
