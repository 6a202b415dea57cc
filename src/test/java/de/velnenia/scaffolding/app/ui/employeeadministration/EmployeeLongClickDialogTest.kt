/*
 * Ends an open-ended contract through the employee list's long-click menu and checks the date the
 * server stores. The test waits for the list to finish loading and long-clicks the row. It then
 * clicks the finish-contract entry in the dialog and idles the main looper so the date picker
 * appears. Finally it feeds a day to the picker and reads the employee back from the server.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EmployeeLongClickDialogTest : LoggedInTest() {
    @Test
    fun anOpenEndedContractIsEndedOnThePickedDay() {
        val screen = openState(ActivityState.EmployeeListState)
        // The row shows at once from the login's stored entry (without its contract); the server's list ends the loading bar.
        waitUntil { "1001 - Max Müller" in screen.texts() && !screen.findViewById<View>(R.id.progress_bar).isShown }

        val row = screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { it.text.toString() == "1001 - Max Müller" }
        // Long-clicks the row's root view, the ancestor that is a direct child of the
        // RecyclerView, not the inner text.
        generateSequence(row as View) { it.parent as? View }.first { it.parent is RecyclerView }.performLongClick()
        val finish = ShadowDialog.getLatestDialog().window!!.decorView.all().filterIsInstance<TextView>()
            .single { it.text == screen.getString(R.string.finishContract) && it.isShown }
        // The label itself may carry no click listener, so the click goes to its nearest ancestor
        // that has one.
        generateSequence(finish as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Runs the click's posted work so the date picker fragment is added under the tag "dpd"
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (screen.supportFragmentManager.findFragmentByTag("dpd") as DatePickerDialog)
            .apply { onDayOfMonthSelected(2030, 5, 30); notifyOnDateListener(); dismiss() }
        waitUntil { JSONObject(env.serverGet("v3/employees/1001")).optString("validTo").isNotEmpty() }

        // take(10) keeps only the yyyy-MM-dd part, so any time suffix on validTo does not matter.
        assertEquals("2030-06-30", JSONObject(env.serverGet("v3/employees/1001")).optString("validTo").take(10))
    }
}
