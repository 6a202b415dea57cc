package de.velnenia.scaffolding.app.ui.preferences

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreferencesUiTest {

    @Before
    fun start() {
        VeroApp.prefs.edit().clear().commit()
        Prefs.permissions = setOf(Permission.conf_enable_fcm)
    }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    @Test
    fun tappingThePushNotificationsRowTurnsThemOffAndOn() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.PreferencesState)
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val row = screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>()
            .single { it.text == screen.getString(R.string.pushNotifications) }.parent as View

        assertTrue(Prefs.receiveFcmPushNotifications)
        row.performClick()
        assertFalse(Prefs.receiveFcmPushNotifications)
        row.performClick()
        assertTrue(Prefs.receiveFcmPushNotifications)
    }
}
