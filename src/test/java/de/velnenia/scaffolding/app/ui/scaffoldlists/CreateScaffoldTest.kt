package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.emptyBodies
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.typeIntoRow
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreateScaffoldTest {
    private lateinit var env: BackendEnv

    @Before fun start() { env = BackendEnv(); env.login("mmueller", "geheim1") }
    @After fun stop() = env.close()

    private fun openCreateScreen(): MainActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.CreateScaffoldState(7001))
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun MainActivity.emptyBodies() = window.decorView.emptyBodies()

    @Test
    fun createdScaffoldIsStoredOnTheServer() {
        val screen = openCreateScreen()
        val (order, location, shortDesc, _, beginMontage) = screen.emptyBodies()
        typeIntoRow(order, "A-12")
        typeIntoRow(location, "Nordseite")
        typeIntoRow(shortDesc, "Fassadengerüst")
        tapRow(beginMontage)
        shadowOf(Looper.getMainLooper()).idle()
        val picker = screen.supportFragmentManager.findFragmentByTag("dpd") as DatePickerDialog
        picker.requireView().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()

        shadowOf(screen).clickMenuItem(1)
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (screen.isFinishing) break
            Thread.sleep(20)
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val scaffold = env.get("v2/scaffoldlists").asJsonArray.map { it.asJsonObject }.single { it["orderText"]?.asString == "A-12" }
        assertEquals("Nordseite", scaffold["location"].asString)
        assertEquals("Fassadengerüst", scaffold["shortDescription"].asString)
        assertEquals(LocalDate.now().toString(), scaffold["beginMontage"].asString)
        assertEquals(7001, scaffold["projectNo"].asInt)
    }

    @Test
    fun scaffoldWithoutStartOfAssemblyIsNotSent() {
        val screen = openCreateScreen()
        typeIntoRow(screen.emptyBodies().first(), "A-13")

        shadowOf(screen).clickMenuItem(1)

        assertFalse(screen.isFinishing)
        assertFalse(env.get("v2/scaffoldlists").asJsonArray.any { it.asJsonObject["orderText"]?.asString == "A-13" })
    }
}
