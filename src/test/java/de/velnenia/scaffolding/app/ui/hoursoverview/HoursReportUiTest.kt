package de.velnenia.scaffolding.app.ui.hoursoverview

import de.velnenia.scaffolding.app.ui.all
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.MonthYear
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HoursReportUiTest {
    private lateinit var env: BackendEnv

    private fun event(uid: Int, time: String, state: String) =
        """{"uid":$uid,"eventTime":"2024-05-06T$time:00Z","state":"$state","project":7001,"workingOrder":1,"sender":7,"employees":[7]}"""

    @Before
    fun start() {
        env = BackendEnv(
            """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "timeEvents":[${event(1, "05:00", "work")},${event(2, "10:00", "pause")},${event(3, "10:30", "work")},${event(4, "14:00", "end")}],
               "hours":[{"uid":90,"pnr":7,"date":"2024-05-03","start":"05:00","end":"13:00","ktr":7001,"aanr":1,"status":"",
                         "hours":"7.5","pause":"0.5","reisestd":"0.25","origin":"hours","wageType":"MONT"}]}"""
        )
        env.login("anna", "pw")
        Prefs.lastMonthYear = MonthYear(5, 2024)
    }

    @After
    fun stop() = env.close()


    @Test
    fun theMonthsReportShowsTheServersApprovedHoursAndThePunchClockBookings() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.HoursReportState())
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val root = screen.findViewById<View>(android.R.id.content)
        fun sums() = root.all().filterIsInstance<TextView>().firstOrNull { it.text.startsWith("Arbeitszeit") }?.text.toString()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (sums().contains("7.50")) break
            Thread.sleep(20)
        }

        assertEquals("Arbeitszeit: 7.50h - Pause: 0.50h - Fahrt: 0.25h", sums())
        root.all().filterIsInstance<ViewPager>().single().currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // The punch clock's events as bookings: work 05:00-10:00 and 10:30-14:00, a break of half an hour.
        assertEquals("Arbeitszeit: 8.50h - Pause: 0.50h - Fahrt: 0.00h", sums())
    }
}
