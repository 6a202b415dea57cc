package de.velnenia.scaffolding.app.activity.about

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutUiTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        env = BackendEnv()
        env.login("mmueller", "geheim1")
        Prefs.principal = "demo"
    }

    @After
    fun stop() = env.close()

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun theAboutScreenShowsVersionPrincipalAndTheTokensRemainingMinutes() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.AboutState)
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val root = screen.findViewById<View>(android.R.id.content)
        val minutes = Regex("\\d+ " + screen.getString(R.string.minutes))
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idle()
            if (root.texts().any { minutes.matches(it) }) break
            Thread.sleep(20)
        }

        val shown = root.texts()
        assertTrue(shown.any { minutes.matches(it) })
        assertTrue(shown.containsAll(listOf("4.14.0 (21)", "demo", screen.getString(R.string.principal))))
    }

    @Test
    fun theDebugToolsOpenTheDebugPermissionsScreen() {
        Prefs.permissions = setOf(Permission.about_fcm_debug)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.AboutState)
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        screen.findViewById<View>(android.R.id.content).all().filterIsInstance<Button>().single { it.text == "Permissions" }.performClick()

        assertEquals(ActivityState.PermissionState, shadowOf(screen).nextStartedActivity.getParcelableExtra<ActivityState>("state"))
    }
}
