/*
 * Drives the attendance report screen for project 7001 against a seeded test server, logged in as
 * anna. The test waits for member rows to load, selects the absent member, confirms with the done
 * button and a choice dialog, and then reads the attendance back from the server. The seed rows
 * are built from today's date, so their registration and expiration times cover the day the test
 * runs.
 */
package de.velnenia.scaffolding.app.features.attendanceReport

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.openState
import java.time.LocalDate
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AttendanceReportUiTest : LoggedInTest("anna", "pw") {
    /**
     * Employee 7 is the logged-in user. Attendance row 2 belongs to personnel number 8, which has
     * no employee entry in this seed.
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "attendance":[${row(1, 7, "PRESENT")},${row(2, 8, "ABSENT")}]}"""
    /**
     * Local ISO date, used for both time bounds of every row.
     */
    private val today = LocalDate.now().toString()

    private fun row(id: Int, pnr: Int, state: String) =
        """{"id":$id,"employeeNo":$pnr,"projectNo":7001,"registrationTime":"${today}T06:00:00Z","expirationTime":"${today}T23:59:59Z","state":"$state"}"""

    private fun serverAttendance() = JSONArray(env.serverGet("v3/employees/attendance?projectNo=7001"))

    @Test
    fun anAbsentMemberIsPostedAsPresentOnTheProject() {
        val screen = openState(ActivityState.AttendanceReportState(7001L))
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        // Finds the visible row whose title equals the personnel number. It stays null until the
        // list has bound that row.
        fun row(pnr: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.textView_text).text == pnr }
        waitUntil { row("8") != null }
        // The sub text starts with the state, separated from the rest by " • ".
        assertEquals("ABSENT", row("8")!!.findViewById<TextView>(R.id.subText).text.split(" • ")[0])

        // Selecting the row and pressing done opens a MaterialDialog. Index 1 of its choices is
        // the one whose result the server check below expects to be PRESENT.
        row("8")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.done).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.selectedIndex = 1
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // The server is read only once the screen is finishing.
        waitUntil { screen.isFinishing }

        assertTrue(screen.isFinishing)
        val states = (0 until serverAttendance().length()).map { serverAttendance().getJSONObject(it) }
            .associate { it.getLong("employeeNo") to it.getString("state") }
        // Member 7 is unchanged and member 8 is now present.
        assertEquals(mapOf(7L to "PRESENT", 8L to "PRESENT"), states)
    }
}
