/*
 * Checks that edits to the existing working order 7001-1 on EditWorkingOrdersActivity are saved to
 * the server. Setup syncs employees and that single order into local storage. `openWithWeberAdded`
 * opens the screen for the order through the ktr and aanr extras and taps one employee row to add
 * it to the team. `saved` then presses the edit action, waits for the screen to finish and returns
 * the order as the server stores it. `staff` turns staffPreplanned into a set, so the checks
 * ignore order.
 */
package de.velnenia.scaffolding.app.activity.editworkingorders

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditWorkingOrdersActivityTest : LoggedInTest() {
    @Before
    fun start() {
        env.await { get<EmployeeRepository>(EmployeeRepository::class.java).sync() }
        // Only order 1 of project 7001 is synced, the one the screen is opened for.
        env.await { get<WorkingOrderRepository>(WorkingOrderRepository::class.java).syncById(7001, 1) }
    }

    /** The edit screen of WO 7001-1 with Tom Weber added to its team. */
    private fun openWithWeberAdded(): EditWorkingOrdersActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), EditWorkingOrdersActivity::class.java)
            .putExtra("ktr", 7001L).putExtra("aanr", 1L)
        val screen = Robolectric.buildActivity(EditWorkingOrdersActivity::class.java, intent).setup().get()
        waitUntil { screen.texts().any { "Weber" in it } }

        val row = screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { "Weber" in it.text && it.isShown }
        // Climbs from the label to the RecyclerView's direct child, the item view, and clicks that
        // to add the employee.
        generateSequence(row as View) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        return screen
    }

    private fun saved(screen: EditWorkingOrdersActivity): JSONObject {
        // The activity finishing marks that the save request has completed.
        shadowOf(screen).clickMenuItem(R.id.editWorkingOrder)
        waitUntil { screen.isFinishing }
        // `single` fails unless exactly one order matches project 7001, order 1, so a save that
        // added a second order is caught.
        return JSONArray(env.serverGet("v3/workingorders")).let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
            .single { it.getLong("projectNo") == 7001L && it.getLong("workingOrderNo") == 1L }
    }

    private fun JSONObject.staff() = getJSONArray("staffPreplanned").let { s -> (0 until s.length()).map { s.getLong(it) } }.toSet()

    @Test
    fun anEmployeeAddedToThePreplannedTeamIsPlannedOnTheServer() {
        val stored = saved(openWithWeberAdded())

        // The two existing members stay and 1003 joins them; the non-HR resource 3001 must also
        // survive the save.
        assertEquals(setOf(1001L, 1002L, 1003L), stored.staff())
        assertEquals(3001L, stored.getJSONArray("resourcesNonHr").getLong(0))
    }

    @Test
    fun theTeamMovesWithANewPlanDate() {
        val screen = openWithWeberAdded()
        screen.findViewById<View>(R.id.planDate).performClick()
        // The picker is a fragment found by tag once attached; month 5 is zero-based, giving the
        // sixth month checked below.
        waitUntil { screen.supportFragmentManager.findFragmentByTag("dpd") != null }
        (screen.supportFragmentManager.findFragmentByTag("dpd") as DatePickerDialog).apply { onDayOfMonthSelected(2030, 5, 3); notifyOnDateListener(); dismiss() }

        val stored = saved(screen)

        assertTrue(stored.getString("plannedDate").startsWith("2030-06-03"))
        // Changing the date must keep all three members, including the one just added.
        assertEquals(setOf(1001L, 1002L, 1003L), stored.staff())
    }
}
