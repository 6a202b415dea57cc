package de.velnenia.scaffolding.app.ui.addEdithours.list

import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.robolectric.shadows.ShadowToast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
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
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "projects":[{"projectNo":7001,"id":7001,"fiscalYearKey":2024,"projectName":"Speicherstadt Fassade","customerNo":501}],
               "workingOrders":[{"projectNo":7001,"workingOrderNo":1,"uniqueKey":"7001-1","status":3,"plannedDate":"$today",
                  "shortDescription":"Gerüst stellen","projectName":"Speicherstadt Fassade","taskName":"MONT","staffPreplanned":[7]}],
               "timeEvents":[${event(1, "07:00", "work")},${event(2, "15:30", "end")}]}"""
    private val today = LocalDate.now()

    private fun event(uid: Int, time: String, state: String) =
        """{"uid":$uid,"eventTime":"${today}T$time:00Z","state":"$state","project":7001,"workingOrder":1,"sender":7,"employees":[7],"wageType":"MONT"}"""

    @Before
    fun start() {
        setPermissions(listOf("wo_show_all", "hours_add_edit_on_end_delete"))
        env.await { GlobalContext.get().get<WorkingOrderRepository>().sync() }
    }

    /** The day's booking list, as the hours overview opens it for the user's own day. */
    private fun openDay(): MainActivity =
        openState(ActivityState.AddEditHoursListState(Params.EditHours(DateTime.now().withTimeAtStartOfDay(), 7))).also { list ->
            waitUntil { summaries(list).isNotEmpty() }
        }

    private fun summaries(screen: MainActivity) =
        screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().filter { it.id == R.id.summary && it.isShown }

    @Test
    fun aSentBookingOpensForEditingWithItsWorkingOrder() {
        val list = openDay()
        assertEquals(1, summaries(list).size)

        tapRow(summaries(list).single())
        val edit = Robolectric.buildActivity(MainActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        waitUntil { "Speicherstadt Fassade" in edit.texts().joinToString() }

        assertTrue(edit.texts().any { "Speicherstadt Fassade" in it })
        assertTrue(edit.window.decorView.all().filterIsInstance<Toolbar>().first().menu.getItem(0).isEnabled)
    }

    @Test
    fun aDeletedBookingLeavesTheList() {
        val list = openDay()
        assertEquals(2, JSONArray(env.serverGet("v2/hours?date=$today")).length())
        list.findViewById<View>(R.id.eventOverflow).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu() as PopupMenu
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.delete))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { summaries(list).isEmpty() }
        assertEquals(0, summaries(list).size)

        // Done sends the delete: the server keeps none of the booking's rows.
        val menu = list.window.decorView.all().filterIsInstance<Toolbar>().first { it.menu.size() > 0 }.menu
        list.tapToolbarItem((0 until menu.size()).map { menu.getItem(it) }.first { it.title == list.getString(R.string.done) }.itemId)
        waitUntil { list.isFinishing }
        assertEquals(0, JSONArray(env.serverGet("v2/hours?date=$today")).length())
    }
}
