package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.tapRow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewScaffoldListsUiTest {
    private lateinit var env: BackendEnv

    private fun scaffold(id: Int, project: Int, no: Int, desc: String) =
        """{"id":$id,"projectNo":$project,"n1":$no,"n2":0,"n3":0,"type":0,"orderText":"A-$no","location":"Nordseite","shortDescription":"$desc","date":"2024-03-0$no"}"""

    @Before
    fun start() {
        env = BackendEnv("""{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
            "scaffolds":[${scaffold(11, 7001, 1, "Fassade Nord")},${scaffold(12, 7001, 2, "Treppenturm")},${scaffold(13, 7002, 3, "Fremdes Gerüst")}]}""")
        env.login("anna", "pw")
    }

    @After fun stop() = env.close()

    @Test
    fun aProjectsScaffoldsAreLoadedFromTheServerAndOpenTheirDetail() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.ViewScaffoldListsState(ActivityState.ViewScaffoldListParams(7001)))
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        fun texts() = screen.window.decorView.all().filterIsInstance<TextView>()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (texts().any { it.text == "Treppenturm" }) break
            Thread.sleep(20)
        }

        val shown = texts().map { it.text.toString() }
        assertTrue(shown.containsAll(listOf("Fassade Nord", "Treppenturm", "1-0-0", "2-0-0")))
        assertFalse("Fremdes Gerüst" in shown)

        tapRow(texts().first { it.text == "Fassade Nord" })
        val detail = shadowOf(screen).nextStartedActivity.getParcelableExtra<ActivityState>("state") as ActivityState.ViewScaffoldDetailState
        assertEquals("1-0-0", detail.params.scaffoldId)
    }
}
