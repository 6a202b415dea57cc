/*
 * Tests the scoreboard screens against a backend seeded with one day's indicators for employee 7.
 * The first test opens the detail state directly and reads its texts and progress bars. The others
 * reach the detail through the drawer of the working order list or through a row of the manager
 * list, and then check the ScoreboardDetailState in the started intent. Permissions come from
 * setPermissions, and employees are synced through EmployeeRepository before those screens start.
 */
package de.velnenia.scaffolding.app.ui.scoreboard

import de.velnenia.scaffolding.app.ui.all
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import java.time.LocalDate
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScoreboardDetailUiTest : LoggedInTest("anna", "pw") {
    override fun seed(): String {
        // Seeded values as tracked/goal: travel 1/2, work 6/8, pause 1/1, media 3/0, incoming
        // invoices 0/1, documentation 2/4.
        val day = """{"employeeNo":7,"date":"2024-03-05","KPIs":{"timeTrackEvents":{"TRAVEL":${kpi(1, 2, "uids")},
            "WORK":${kpi(6, 8, "uids")},"PAUSE":${kpi(1, 1, "uids")}},"media":${kpi(3, 0, "fileIDs")},
            "incomingInvoices":${kpi(0, 1, "invoiceIDs")},"documentation":${kpi(2, 4, "documentationIDs")}}}"""
        return """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],"scoreboard":[$day]}"""
    }

    /**
     * Builds one indicator: the tracked and goal counts, plus an empty id list under the key named
     * by `ids`.
     */
    private fun kpi(tracked: Int, goal: Int, ids: String) = """{"tracked":$tracked,"goal":$goal,"$ids":[]}"""

    @Test
    fun aWorkersScoreboardOfTheDayShowsEachIndicatorWithItsProgress() {
        val screen = openState(ActivityState.ScoreboardDetailState("2024-03-05T08:00:00Z", 7, "Anna Berg"))
        val root = screen.findViewById<View>(android.R.id.content)
        fun texts() = root.all().filterIsInstance<TextView>().map { it.text.toString() }

        // The work text "6 / 8" appears only once the day's data has been loaded and bound.
        waitUntil(150) { "6 / 8" in texts() }

        assertEquals("Anna Berg", screen.supportActionBar!!.title)
        val shown = texts()
        assertTrue(shown.containsAll(listOf(screen.getString(R.string.stateWork), "6 / 8", "3 / 0")))
        // The bars follow the seed order: travel 1 of 2 is 50, work is 75, pause 1 of 1 is 100,
        // media is 0, invoices 0 of 1 is 0, and documentation 2 of 4 is 50.
        val bars = root.all().filterIsInstance<ProgressBar>().map { it.progress }
        // Work 6 of 8 is 75 %; media without a goal shows no progress.
        assertEquals(listOf(50, 75, 100, 0, 0, 50), bars)
    }

    @Test
    fun theDrawerOpensTheWorkersOwnScoreboard() {
        // Marks the login as verified and grants the worker scoreboard permission before the
        // working order list is built.
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        setPermissions(listOf("wo_show_all", "report_scoreboard_worker"))
        // Waits for the employee sync so that employee 7's display name is available as the
        // started state's title.
        env.await { GlobalContext.get().get<EmployeeRepository>().sync() }
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        list.navigationView.menu.performIdentifierAction(R.id.managerScoreboard, 0)
        // Advances the main looper by 300 ms after the drawer item is triggered, then waits until
        // an activity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }

        val state = shadowOf(list).nextStartedActivity.getParcelableExtra<ActivityState>("state") as ActivityState.ScoreboardDetailState
        assertEquals(listOf(7L, "Anna Berg"), listOf(state.pnr, state.title))
    }

    @Test
    fun aRowOfTheManagersScoreboardOpensThatWorkersDay() {
        // Replaces the environment with one whose only scoreboard day is dated LocalDate.now(),
        // while ScoreboardListState carries no date of its own.
        env.close()
        env = BackendEnv("""{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
            "scoreboard":[{"employeeNo":7,"date":"${LocalDate.now()}","KPIs":{"timeTrackEvents":{"WORK":${kpi(6, 8, "uids")}},
            "media":${kpi(3, 0, "fileIDs")},"incomingInvoices":${kpi(0, 1, "invoiceIDs")},"documentation":${kpi(2, 4, "documentationIDs")}}}]}""")
        // Logs in again against the new environment and syncs employees there before the manager
        // list opens.
        env.login("anna", "pw")
        setPermissions(listOf("report_scoreboard_manager"))
        env.await { GlobalContext.get().get<EmployeeRepository>().sync() }
        val screen = openState(ActivityState.ScoreboardListState)
        waitUntil { "Anna Berg" in screen.texts() }

        // Only shown views count, so a hidden text with the same name is never tapped.
        tapRow(screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { it.isShown && it.text == "Anna Berg" })
        val state = shadowOf(screen).nextStartedActivity.getParcelableExtra<ActivityState>("state") as ActivityState.ScoreboardDetailState
        assertEquals(listOf(7L, "Anna Berg"), listOf(state.pnr, state.title))
    }
}
