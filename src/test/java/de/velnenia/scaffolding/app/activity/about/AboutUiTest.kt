/*
 * Checks the About screen for a logged-in user. A helper collects the text of every text view
 * under the content view, and the tests look for the version, the principal, the token's remaining
 * minutes and the debug entry point.
 */
package de.velnenia.scaffolding.app.activity.about

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.openState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutUiTest : LoggedInTest() {
    @Before
    fun start() {
        // Every test starts with principal "demo"; the second test overrides it.
        Prefs.principal = "demo"
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun theAboutScreenShowsVersionPrincipalAndTheTokensRemainingMinutes() {
        val screen = openState(ActivityState.AboutState)
        val root = screen.findViewById<View>(android.R.id.content)
        // Matches a whole text made of digits, a space and the localized minutes word. The token
        // time shows up later, so the test waits for it.
        val minutes = Regex("\\d+ " + screen.getString(R.string.minutes))
        waitUntil(150) { root.texts().any { minutes.matches(it) } }

        val shown = root.texts()
        assertTrue(shown.any { minutes.matches(it) })
        assertTrue(shown.containsAll(listOf("4.14.0 (21)", "demo", screen.getString(R.string.principal))))
        // the token row keeps its label; the minutes stand where the loading text stood
        assertTrue(shown.contains(screen.getString(R.string.tokenInfo)))
        // The loading text has been replaced by the minutes, while the token label stays.
        assertFalse(shown.contains(screen.getString(R.string.loadingFurtherInformation)))
    }

    @Test
    fun theAboutScreenOpensWithoutAPrincipal() {
        Prefs.principal = ""
        val screen = openState(ActivityState.AboutState)

        // An empty principal must not stop the screen from opening, and its label is still shown.
        assertTrue(screen.findViewById<View>(android.R.id.content).texts().contains(screen.getString(R.string.principal)))
    }

    @Test
    fun theDebugToolsOpenTheDebugPermissionsScreen() {
        // With only the debug permission granted, exactly one button titled Permissions exists.
        // Clicking it must start an activity carrying the permission state under the "state"
        // extra.
        Prefs.permissions = setOf(Permission.about_fcm_debug)
        val screen = openState(ActivityState.AboutState)
        screen.findViewById<View>(android.R.id.content).all().filterIsInstance<Button>().single { it.text == "Permissions" }.performClick()

        assertEquals(ActivityState.PermissionState, shadowOf(screen).nextStartedActivity.getParcelableExtra<ActivityState>("state"))
    }
}
