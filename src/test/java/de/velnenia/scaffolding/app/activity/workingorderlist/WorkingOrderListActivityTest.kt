/*
 * Builds WorkingOrderListActivity from the package's launch intent and checks where it sends the
 * user. With an empty principal it starts MainActivity in the landing-page state; with a principal
 * but an unverified login it starts LoginActivity, and it finishes itself each time.
 */
package de.velnenia.scaffolding.app.activity.workingorderlist

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.login.LoginActivity
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.prefs.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkingOrderListActivityTest {
    /**
     * Taking the activity only as far as create is enough for it to choose its target and finish;
     * the next started activity is that choice.
     */
    private fun launch(): Pair<WorkingOrderListActivity, Intent> {
        val app = ApplicationProvider.getApplicationContext<VeroApp>()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(WorkingOrderListActivity::class.java, launcher).create().get()
        return activity to shadowOf(activity).nextStartedActivity
    }

    @Test
    fun theLauncherRoutesToTheLandingPageWithoutPrincipalAndToLoginBeforeLogin() {
        Prefs.principal = ""
        val (landing, toLanding) = launch()
        assertEquals(MainActivity::class.java.name, toLanding.component!!.className)
        assertEquals(ActivityState.LandingPageState, toLanding.getParcelableExtra<ActivityState>("state"))
        assertTrue(landing.isFinishing)

        // For the second launch a principal is set, but the login is not verified.
        Prefs.principal = "acme"
        Prefs.loginVerified = false
        val (login, toLogin) = launch()
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        assertTrue(login.isFinishing)
    }
}
