/*
 * Checks the preplanning board's employee filter and its week picker, logged in as the seeded lead
 * employee. seed serves three employees and two working orders planned for today, start syncs them
 * and selects the week view, and each test opens the board state afterwards. The filter test
 * returns a selection through a result intent. The week test pins the Joda clock only while the
 * picker opens.
 */
package de.velnenia.scaffolding.app.ui.preplannigboard

import android.app.Activity
import android.content.Intent
import android.widget.NumberPicker
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PreplanningBoardUiTest : LoggedInTest("leiter", "pw") {
    override fun seed(): String {
        // Both orders are dated today so they fall in the week the board shows.
        val today = LocalDate.now()
        // Order 1 is preplanned for employees 1002 and 1003, order 2 for 1002 alone; the first
        // employee's user name and password match the login.
        return """{"employees":[
              {"employeeNo":1001,"userName":"leiter","password":"pw","firstName":"Lea","lastName":"Leiter","displayName":"Lea Leiter","permissions":["adm_wo","adm_wo_view","wo_show_all"]},
              {"employeeNo":1002,"firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"},
              {"employeeNo":1003,"firstName":"Tom","lastName":"Kurz","displayName":"Tom Kurz"}],
             "workingOrders":[
              {"projectNo":7001,"workingOrderNo":1,"status":3,"plannedDate":"$today","shortDescription":"Fassade Nord","staffPreplanned":[1002,1003]},
              {"projectNo":7001,"workingOrderNo":2,"status":3,"plannedDate":"$today","shortDescription":"Dach Süd","staffPreplanned":[1002]}]}"""
    }

    @Before
    fun start() {
        // The working order list the app starts with has synced the working orders.
        env.await { get<WorkingOrderRepository>(WorkingOrderRepository::class.java).sync() }
        // Week mode, so both orders are visible together.
        Prefs.preplanningBoardViewMode = ViewMode.Week
    }

    @Test
    fun theEmployeeFilterKeepsTheOrdersTheEmployeeIsPlannedFor() {
        val board = openState(ActivityState.PreplanningBoardState)
        waitUntil { "Dach Süd" in board.texts() }

        // The menu item with id 1 opens the employee filter for a result.
        shadowOf(board).clickMenuItem(1)
        val filterIntent = shadowOf(board).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(MainActivity::class.java, filterIntent.intent).setup().get()
        assertEquals(board.getString(R.string.setFilter), filter.supportActionBar!!.title)
        // The result is delivered by hand. Selecting only 1003 keeps order 1, which lists 1003,
        // and drops order 2, which lists only 1002.
        shadowOf(board).receiveResult(filterIntent.intent, Activity.RESULT_OK, Intent().putExtra("selectedEmployeesExtra", longArrayOf(1003)))
        // The dropped order's name disappearing shows that the filter has been applied.
        waitUntil { "Dach Süd" !in board.texts() }

        val shown = board.texts()
        assertTrue(shown.toString(), "Fassade Nord" in shown)
        assertFalse(shown.toString(), "Dach Süd" in shown)
    }

    @Test
    fun theWeekPickerOffersAndSelectsWeek53InLateDecemberOfA53WeekYear() {
        val board = openState(ActivityState.PreplanningBoardState)
        // Pins the clock to a late-December moment in a year with 53 ISO weeks, after the board
        // has opened, so only the picker sees it.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 30, 12, 0).millis)
        try {
            shadowOf(board).clickMenuItem(2)
        } finally {
            // The system clock is restored even if the click throws, so later tests run on real
            // time.
            DateTimeUtils.setCurrentMillisSystem()
        }

        // The first number picker in the dialog is the week, and it must open at 53.
        val week = ShadowDialog.getLatestDialog().window!!.decorView.all().filterIsInstance<NumberPicker>().first()
        assertEquals(53, week.value)
    }
}
