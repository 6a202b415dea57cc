/*
 * Sends screen views and parameterless events to Firebase Analytics. Both logScreen overloads use
 * the state's simple class name as screen_name and pass the state's toString to a private sender,
 * which splits that text across numbered bundle extras.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.utilities.analytics.AnalyticsEvent

/**
 * Splits the state string into chunks of 99 characters and sends each chunk as its own extra.
 */
private fun FirebaseAnalytics.sendScreenView(screenName: String, state: String) {
    // A 250-character state becomes chunks of 99, 99 and 52 characters, stored under bb_extra_0,
    // bb_extra_1 and bb_extra_2.
    val extras: List<Pair<String, String>> = state.chunked(99).mapIndexed { index, it ->
        Pair("bb_extra_$index", it)
    }

    val action = "open_screen"
    // The chunk pairs are spread after screen_name into a single bundle for the open_screen event.
    val bundle = bundleOf("screen_name" to screenName, *extras.toTypedArray())
    logEvent(action, bundle)
}

fun FirebaseAnalytics.logScreen(activity: MainActivity) {
    val screen = activity.state.javaClass.simpleName
    sendScreenView(screen, activity.state.toString())
}

fun FirebaseAnalytics.logScreen(activity: FullscreenDialogActivity) {
    val screen = activity.state.javaClass.simpleName
    sendScreenView(screen, activity.state.toString())
}

/**
 * Logs an event without any parameters
 */
fun FirebaseAnalytics.logEvent(event: AnalyticsEvent) {
    logEvent(event.actionVariant, bundleOf())
}
