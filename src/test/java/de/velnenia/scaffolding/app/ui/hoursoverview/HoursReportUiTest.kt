/*
 * Tests the monthly hours report against a seeded server with one approved hours entry on the 3rd
 * and four punch-clock events on the 6th of the same month. Before each test the stored month is
 * set to that month. The tests cover the sums on the report's two pages, the PDF printout, the
 * employee filter, copying a day and the layout of an expanded day. Each test grants its own
 * permissions through setPermissions where it needs them.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview

import de.velnenia.scaffolding.app.ui.all
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import java.io.File
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.tapToolbarItem
import org.joda.time.LocalDate
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Before
import android.widget.ExpandableListView
import org.joda.time.DateTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HoursReportUiTest : LoggedInTest("anna", "pw") {
    /**
     * The hours entry gives 7.5 h work, 0.5 h pause and 0.25 h travel; the events give work,
     * pause, work and end on the 6th.
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "timeEvents":[${event(1, "05:00", "work")},${event(2, "10:00", "pause")},${event(3, "10:30", "work")},${event(4, "14:00", "end")}],
               "hours":[{"uid":90,"pnr":7,"date":"2024-05-03","start":"05:00","end":"13:00","ktr":7001,"aanr":1,"status":"",
                         "hours":"7.5","pause":"0.5","reisestd":"0.25","origin":"hours","wageType":"MONT"}]}"""

    /**
     * Builds one punch-clock event for employee 7 on project 7001, order 1, at the given UTC time
     * on the 6th.
     */
    private fun event(uid: Int, time: String, state: String) =
        """{"uid":$uid,"eventTime":"2024-05-06T$time:00Z","state":"$state","project":7001,"workingOrder":1,"sender":7,"employees":[7]}"""

    @Before
    fun start() {
        // Sets the report's month to the seed's month, so the opened report covers the seeded
        // data.
        Prefs.lastMonthYear = MonthYear(5, 2024)
    }

    @Test
    fun theMonthsReportShowsTheServersApprovedHoursAndThePunchClockBookings() {
        val screen = openState(ActivityState.HoursReportState())
        val root = screen.findViewById<View>(android.R.id.content)
        // Returns the first text that starts with "Arbeitszeit", or the string "null" while none
        // is shown, which the contains check below simply rejects.
        fun sums() = root.all().filterIsInstance<TextView>().firstOrNull { it.text.startsWith("Arbeitszeit") }?.text.toString()
        waitUntil { sums().contains("7.50") }

        assertEquals("Arbeitszeit: 7.50h - Pause: 0.50h - Fahrt: 0.25h", sums())
        root.all().filterIsInstance<ViewPager>().single().currentItem = 1
        // After idling, page 1 sums the bookings: 10:00 minus 05:00 gives 5.00 h, and 14:00 minus
        // 10:30 gives 3.50 h, together 8.50 h.
        shadowOf(Looper.getMainLooper()).idle()
        // The punch clock's events as bookings: work 05:00-10:00 and 10:30-14:00, a break of half an hour.
        assertEquals("Arbeitszeit: 8.50h - Pause: 0.50h - Fahrt: 0.00h", sums())
    }

    @Test
    fun theMonthsHoursArePrintedAsPdf() {
        setPermissions(listOf("hours_view_print"))
        val report = openState(ActivityState.HoursReportState())
        // Toolbar item 3 starts the printout in a new activity, built here from the recorded
        // intent.
        report.tapToolbarItem(3)
        val pdf = Robolectric.buildActivity(MainActivity::class.java, shadowOf(report).nextStartedActivity).setup().get()
        val file = File(VeroApp.cacheDir, "printhours.pdf")
        // Waits until the PDF file has content and the started screen shows text.
        waitUntil { file.length() > 0 && pdf.texts().isNotEmpty() }

        // ISO-8859-1 maps every byte to one character, so the binary PDF reads without decoding
        // errors and its plain text stays searchable.
        val text = file.readText(Charsets.ISO_8859_1)
        // The first booking, 05:00 to 10:00, is printed with 5.00 h.
        assertTrue(text.startsWith("%PDF") && "2024-05-06 05:00 - 10:00 work 7001-1 5.00 h" in text)
        assertFalse(pdf.getString(R.string.pdfDownloadError) in pdf.texts())
    }

    @Test
    fun theFilterOffersTheEmployeesToChooseFrom() {
        setPermissions(listOf("hours_view_select_employees"))
        // Syncs employees first so the filter has employees to offer.
        env.await { GlobalContext.get().get<EmployeeRepository>().sync() }
        val report = openState(ActivityState.HoursReportState())
        report.tapToolbarItem(1)
        val filter = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(report).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        tapRow(filter.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { it.text == filter.getString(R.string.employees) })
        // The employee choice opens as a dialog, so the test waits until the latest dialog is
        // showing.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(filter.getString(R.string.employees), dialog.titleView.text.toString())
    }

    @Test
    fun aCopiedDayEndsLikeItsOriginal() {
        // The report has fetched the month's hours, the copy's source.
        val report = openState(ActivityState.HoursReportState())
        // Waits until the report shows the month's sums, so the month's hours have been fetched
        // before copying.
        waitUntil { report.texts().any { it.startsWith("Arbeitszeit: 7.50h") } }
        // Copies employee 7's bookings of the 6th onto the 7th.
        env.await { GlobalContext.get().get<AddEditHoursRepository>().copyHoursFor(7, LocalDate(2024, 5, 6), LocalDate(2024, 5, 7), false) }

        val copied = env.get("v2/hours?date=2024-05-07").asJsonArray.map { it.asJsonObject }
        // Each copied entry keeps its status and start and ends at the next entry's start, while
        // the closing end entry has no end.
        assertEquals(listOf("work 05:00-10:00", "pause 10:00-10:30", "work 10:30-14:00", "end 14:00-"),
            copied.map { "${it["status"].asString} ${it["start"].asString}-${it["end"].asString}" })
    }

    @Test
    fun anExpandedDayKeepsItsTimesSumAndIconsApart() {
        setPermissions(listOf("hours_add_edit_on_end_copy", "hours_add_back_in_time"))
        val screen = openState(ActivityState.HoursReportState())
        val root = screen.findViewById<View>(android.R.id.content)
        waitUntil { screen.texts().any { it.startsWith("Arbeitszeit: 7.50h") } }
        root.all().filterIsInstance<ViewPager>().single().currentItem = 1
        // the punch clock bookings' list, scrolled to the day of the bookings, whose header the user taps
        val list = root.all().filterIsInstance<ExpandableListView>()[1]
        waitUntil { list.expandableListAdapter.groupCount > 0 }
        // Selects the group dated the 6th so its header gets laid out and can be found.
        list.setSelectedGroup((0 until list.expandableListAdapter.groupCount).first { (list.expandableListAdapter.getGroup(it) as DateTime).dayOfMonth == 6 })
        fun day() = list.all().firstOrNull { it.id == R.id.headerDate && it.isShown && (it as TextView).text.startsWith("06.05.2024") }
        waitUntil { day() != null }
        (day()!!.parent as View).performClick()
        // Waits until a shown hour sum has a width, so the expanded rows are measured.
        waitUntil { root.all().any { it.id == R.id.hourSum && it.isShown && it.width > 0 } }

        // each shown view right of the one before it, with room between them
        fun gaps(vararg ids: Int) = root.all().filter { it.id == ids[0] && it.isShown }.flatMap { first ->
            (first.parent as ViewGroup).let { row -> ids.map { row.findViewById<View>(it) }.filter { it.isShown } }
                .zipWithNext { a, b -> b.left - a.right } }
        // Every gap must be positive, so each view starts right of the previous one's end.
        assertTrue(gaps(R.id.timeSpan, R.id.hourSum).toString(), gaps(R.id.timeSpan, R.id.hourSum).let { it.isNotEmpty() && it.all { g -> g > 0 } })
        // Needs at least four positive gaps, as one header with all five views shown gives.
        assertTrue(gaps(R.id.headerDate, R.id.txtHourSumDate, R.id.copyHours, R.id.editHours, R.id.collapse).toString(),
            gaps(R.id.headerDate, R.id.txtHourSumDate, R.id.copyHours, R.id.editHours, R.id.collapse).let { it.size >= 4 && it.all { g -> g > 0 } })
        // the booking rows keep off both edges of the list
        fun x(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[0]
        val rows = root.all().filter { it.id == R.id.hourSum && it.isShown }.map { it.parent as View }
            .map { row -> x(row) - x(list) to x(list) + list.width - x(row) - row.width }
        assertTrue(rows.toString(), rows.isNotEmpty() && rows.all { (start, end) -> start > 0 && end > 0 })
    }
}
