package de.velnenia.scaffolding.app.features.attendanceReport

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import io.realm.Realm
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AttendanceReportUiTest {
    private lateinit var env: BackendEnv
    private val today = LocalDate.now().toString()

    private fun row(id: Int, pnr: Int, state: String) =
        """{"id":$id,"employeeNo":$pnr,"projectNo":7001,"registrationTime":"${today}T06:00:00Z","expirationTime":"${today}T23:59:59Z","state":"$state"}"""

    @Before
    fun start() {
        env = BackendEnv(
            """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "attendance":[${row(1, 7, "PRESENT")},${row(2, 8, "ABSENT")}]}"""
        )
        env.login("anna", "pw")
    }

    @After
    fun stop() = env.close()

    private fun serverAttendance(): JSONArray {
        val get = URL(env.server.url() + "v3/employees/attendance?projectNo=7001").openConnection() as HttpURLConnection
        get.setRequestProperty("Authorization", "Bearer ${Realm.getDefaultInstance().use { OAuthToken.fetchToken(it)!!.access }}")
        return JSONArray(get.inputStream.bufferedReader().readText())
    }

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun anAbsentMemberIsPostedAsPresentOnTheProject() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.AttendanceReportState(7001L))
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        fun row(pnr: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.textView_text).text == pnr }
        idleUntil { row("8") != null }
        assertEquals("ABSENT", row("8")!!.findViewById<TextView>(R.id.subText).text.split(" • ")[0])

        row("8")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.done).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.selectedIndex = 1
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        idleUntil { screen.isFinishing }

        assertTrue(screen.isFinishing)
        val states = (0 until serverAttendance().length()).map { serverAttendance().getJSONObject(it) }
            .associate { it.getLong("employeeNo") to it.getString("state") }
        assertEquals(mapOf(7L to "PRESENT", 8L to "PRESENT"), states)
    }
}
