/*
 * Exercises the hours booking list for a logged-in user against a seeded backend: opening a day's
 * bookings, editing, redrawing, deleting and adding bookings, then checking what the server holds.
 * seed builds JSON with one working order and two pairs of time events: today's pair for employee
 * 7 alone, and yesterday's for employees 7 and 8. start grants permissions and syncs working
 * orders before each test. openDay opens the list for a day and waits until summary rows show, and
 * summaries collects them from the view tree. Tests that read server state first tap the toolbar's
 * Done item and wait for the list to finish.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import android.os.Looper
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.joda.time.LocalTime
import de.velnenia.scaffolding.app.ui.typeIntoRow
import de.velnenia.scaffolding.app.ui.dialogs.TimeRange
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursBooking
import android.content.Intent
import android.app.Activity
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowToast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.ui.addEdithours.list.AddEditHoursListUI.Companion.Params
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.tapToolbarItem
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.utilities.toHumanDateNoAbbrevs
import java.time.LocalDate
import org.json.JSONArray
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class AddEditHoursListUiTest : LoggedInTest("anna", "pw") {
    /**
     * Each day's pair is a "work" event at 07:00 and an "end" event at 15:30 on working order
     * 7001-1, which the list shows as a single booking. The one working order lists employee 7 as
     * preplanned.
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"},
                             {"employeeNo":8,"userName":"tom","password":"pw2","firstName":"Tom","lastName":"Kran","displayName":"Tom Kran"}],
               "projects":[{"projectNo":7001,"id":7001,"fiscalYearKey":2024,"projectName":"Speicherstadt Fassade","customerNo":501}],
               "workingOrders":[{"projectNo":7001,"workingOrderNo":1,"uniqueKey":"7001-1","status":3,"plannedDate":"$today",
                  "shortDescription":"Gerüst stellen","projectName":"Speicherstadt Fassade","taskName":"MONT","staffPreplanned":[7]}],
               "timeEvents":[${event(1, "07:00", "work")},${event(2, "15:30", "end")},
                  ${event(3, "07:00", "work", yesterday, "7,8")},${event(4, "15:30", "end", yesterday, "7,8")}]}"""
    /**
     * java.time LocalDate prints as an ISO day, so the same string serves both the events'
     * eventTime and the v2/hours?date= queries.
     */
    private val today = LocalDate.now()
    private val yesterday = today.minusDays(1)

    /**
     * employees is placed unquoted inside the JSON brackets, so "7,8" becomes the array [7,8].
     * Times are written as UTC with a Z suffix.
     */
    private fun event(uid: Int, time: String, state: String, day: LocalDate = today, employees: String = "7") =
        """{"uid":$uid,"eventTime":"${day}T$time:00Z","state":"$state","project":7001,"workingOrder":1,"sender":7,"employees":[$employees],"wageType":"MONT"}"""

    @Before
    fun start() {
        setPermissions(listOf("wo_show_all", "hours_add_edit_on_end_delete"))
        // The working-order sync is awaited here, before any test opens a booking that refers to
        // working order 1 of project 7001.
        env.await { GlobalContext.get().get<WorkingOrderRepository>().sync() }
    }

    /** The day's booking list, as the hours overview opens it for the user's own day. */
    private fun openDay(day: DateTime = DateTime.now().withTimeAtStartOfDay()): MainActivity =
        openState(ActivityState.AddEditHoursListState(Params.EditHours(day, 7))).also { list ->
            waitUntil { summaries(list).isNotEmpty() }
        }

    /**
     * Searches the whole content tree and keeps only shown TextViews with the summary id. Hidden
     * rows are not counted, and each booking contributes one summary.
     */
    private fun summaries(screen: MainActivity) =
        screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().filter { it.id == R.id.summary && it.isShown }

    @Test
    fun aSentBookingOpensForEditingWithItsWorkingOrder() {
        val list = openDay()
        // Today has a single booking, built from the seeded work and end events.
        assertEquals(1, summaries(list).size)

        tapRow(summaries(list).single())
        // Robolectric only records the started intent, so the edit screen is built by hand from
        // that intent.
        val edit = Robolectric.buildActivity(MainActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        waitUntil { "Speicherstadt Fassade" in edit.texts().joinToString() }

        assertTrue(edit.texts().any { "Speicherstadt Fassade" in it })
        // The edit screen's first toolbar item is expected to be enabled as soon as the booking
        // has loaded.
        assertTrue(edit.window.decorView.all().filterIsInstance<Toolbar>().first().menu.getItem(0).isEnabled)
    }

    @Test
    fun aRedrawnBookingShowsItsTimesOnce() {
        val list = openDay()
        val before = summaries(list).single().text.toString()
        // A refresh binds the same row again.
        list.findViewById<View>(android.R.id.content).all().filterIsInstance<RecyclerView>().first { it.adapter is EditHoursAdapter }.adapter!!.notifyDataSetChanged()
        // Idling the main looper lets the rebind run before the text is read. Comparing with the
        // text from before the rebind shows whether binding again repeats the times.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(before, summaries(list).single().text.toString())
    }

    @Test
    fun aDeletedBookingLeavesTheList() {
        val list = openDay()
        // Today's booking is held on the server as two rows, its work and end events.
        assertEquals(2, JSONArray(env.serverGet("v2/hours?date=$today")).length())
        list.findViewById<View>(R.id.eventOverflow).performClick()
        // The overflow popup's listener is called directly with the delete item, and the
        // confirmation dialog that follows is accepted.
        val popup = ShadowPopupMenu.getLatestPopupMenu() as PopupMenu
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.delete))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { summaries(list).isEmpty() }
        assertEquals(0, summaries(list).size)

        // Done sends the delete: the server keeps none of the booking's rows.
        val menu = list.window.decorView.all().filterIsInstance<Toolbar>().first { it.menu.size() > 0 }.menu
        // Done is found by its title among all the toolbar's items instead of by position, and is
        // then tapped through the activity.
        list.tapToolbarItem((0 until menu.size()).map { menu.getItem(it) }.first { it.title == list.getString(R.string.done) }.itemId)
        // Finishing the list is the signal that Done has been handled, so the server is only
        // queried after that.
        waitUntil { list.isFinishing }
        assertEquals(0, JSONArray(env.serverGet("v2/hours?date=$today")).length())
    }

    @Test
    fun aMembersBookingFormIsForTheBookingsDay() {
        // Employees are synced here. The members screen is later expected to list "Tom Kran",
        // employee 8, who appears only on yesterday's booking.
        env.await { GlobalContext.get().get<EmployeeRepository>().sync() }
        val day = DateTime.now().withTimeAtStartOfDay().minusDays(1)
        val list = openDay(day)
        tapRow(summaries(list).single())
        val edit = Robolectric.buildActivity(MainActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        waitUntil { "Speicherstadt Fassade" in edit.texts().joinToString() }
        edit.findViewById<View>(R.id.membersTimeAdjust).performClick()
        waitUntil { shadowOf(edit).peekNextStartedActivity() != null }
        // If membersTimeAdjust started no activity, the failure message shows the edit screen's
        // texts.
        checkNotNull(shadowOf(edit).peekNextStartedActivity()) { edit.texts() }
        val members = Robolectric.buildActivity(MainActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        waitUntil { "Tom Kran" in members.texts() }
        tapRow(members.window.decorView.all().filterIsInstance<TextView>().first { it.text == "Tom Kran" })
        val form = Robolectric.buildActivity(MainActivity::class.java, shadowOf(members).nextStartedActivity).setup().get()

        // The form's subtitle must be yesterday, the booking's day, in the full date format, not
        // today.
        assertEquals(day.toHumanDateNoAbbrevs(), form.supportActionBar!!.subtitle.toString())
    }

    @Test
    fun aBookingNotYetSentIsReplacedByItsEditAndSentOnce() {
        val list = openDay(DateTime.now().withTimeAtStartOfDay().minusDays(1))
        // A booking with travel and driver, as the booking form hands it back to the list's add button.
        list.window.decorView.all().filterIsInstance<FloatingActionButton>().single().performClick()
        // Travel runs 16:00 to 16:30 and work 16:30 to 18:00. This booking is therefore the only
        // summary containing "18:00", because the seeded one ends at 15:30, and that is how it is
        // picked for editing.
        val booking = AddEditHoursBooking("Speicherstadt Fassade", 7001, 1, listOf(Triple("Anna Berg", 7L, "")), taskName = "MONT", driverIds = listOf(7L),
            travelRange = TimeRange(LocalTime(16, 0), LocalTime(16, 30)), timeRange = TimeRange(LocalTime(16, 30), LocalTime(18, 0)))
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("EXTRA_EDIT_HOURS_ADD_BOOKING", booking))
        waitUntil { summaries(list).size == 2 }

        tapRow(summaries(list).first { "18:00" in it.text.toString() })
        // The started intent is kept so that the edit screen's result can be delivered back to the
        // list for the same request.
        val started = shadowOf(list).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(MainActivity::class.java, started.intent).setup().get()
        waitUntil { "Speicherstadt Fassade" in edit.texts().joinToString() }
        // Typing a comment changes the booking, and Done is awaited until it becomes enabled
        // before being tapped.
        typeIntoRow(edit.findViewById<View>(R.id.comment).all().filterIsInstance<TextView>().last(), "Nur Abend")
        val done = edit.window.decorView.all().filterIsInstance<Toolbar>().first().menu.getItem(0)
        waitUntil { done.isEnabled }
        assertTrue(done.isEnabled)
        edit.tapToolbarItem(done.itemId)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // The edit screen's own result code and intent are passed back to the list, as the system
        // would pass them on return.
        shadowOf(list).receiveResult(started.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // The edited booking replaces the unsent one rather than being added, so the list still
        // shows two summaries.
        assertEquals(2, summaries(list).size)

        val menu = list.window.decorView.all().filterIsInstance<Toolbar>().first { it.menu.size() > 0 }.menu
        list.tapToolbarItem((0 until menu.size()).map { menu.getItem(it) }.first { it.title == list.getString(R.string.done) }.itemId)
        waitUntil { list.isFinishing }
        // The sent booking's two rows and the new booking's three: travel, work and end.
        assertEquals(5, JSONArray(env.serverGet("v2/hours?date=$yesterday")).length())
    }
}
