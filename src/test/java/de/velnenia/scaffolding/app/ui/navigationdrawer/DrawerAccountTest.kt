/*
 * Robolectric tests of the navigation drawer on the working order list. start() puts Prefs in a
 * logged-in state and sets permissions. openDrawerEntry then builds the list activity, fires one
 * menu item as if it were tapped, and lets the main looper run for 300 ms so that the entry's
 * dialog or started activity appears. Each test then drives that dialog, or checks the intent and
 * the titles that follow.
 */
package de.velnenia.scaffolding.app.ui.navigationdrawer

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.activity.login.LoginActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.FilterableWorkingOrderListUi
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.Realm
import java.time.Duration
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The drawer's account entries: logging out, switching to another stored principal. */
@RunWith(RobolectricTestRunner::class)
class DrawerAccountTest : LoggedInTest() {
    @Before
    fun start() {
        // Logged in as pnr 1001 under "demo", so logout and principal switch start from a current
        // account.
        Prefs.pnr = 1001
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        setPermissions(listOf("wo_show_all", "hours_punchclock"))
    }

    /**
     * performIdentifierAction runs the entry's action without opening the drawer. idleFor moves
     * the main looper clock 300 ms ahead, so work posted within that delay also runs.
     */
    private fun openDrawerEntry(id: Int): WorkingOrderListActivity {
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        list.navigationView.menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return list
    }

    @Test
    fun loggingOutWithOnlyHoursPendingPostsThemAndOpensTheLogin() {
        Realm.getDefaultInstance().use { r ->
            r.executeTransaction {
                // A pending Work booking for project 7001, which the logout must upload.
                it.insert(TimeTrackEvent().apply {
                    timestamp = DateTime.now().toUtc(); project = 7001; wo = 1; task = "MONT"
                    stateEnum = TimeTrackEventState.Work
                })
            }
        }
        // The logout entry first opens a MaterialDialog whose positive button confirms.
        val list = openDrawerEntry(R.id.logout)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // the list's start leaves upload workers queued: the app asks whether to log out anyway
        waitUntil { !Prefs.loginVerified || ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        // loginVerified turning false marks the logout as done.
        waitUntil { !Prefs.loginVerified }

        // If the logout did not happen, the failure message shows the texts of the latest dialog
        // and the latest toast.
        assertFalse(ShadowDialog.getLatestDialog().window!!.decorView.all().filterIsInstance<TextView>().joinToString { it.text } +
            " / " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), Prefs.loginVerified)
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        // Reading the hours as another account shows the booking reached the server: its project
        // 7001 is in the answer.
        env.login("mmueller", "geheim1")
        assertTrue(env.serverGet("v2/hours").contains("7001"))
    }

    @Test
    fun theSwitchDialogLogsIntoTheChosenStoredPrincipal() {
        // Two stored principals, both pointing at the test server, so either can be logged into.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { r ->
                listOf("demo", "nord").forEach { name ->
                    r.createObject(PrincipalEntry::class.java).apply { principal = name; externalUrl = env.server.url() }
                }
            }
        }
        val list = openDrawerEntry(R.id.principalSwitch)
        // The switch entry opens an AlertDialog with number and password fields.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // the number above the password, each with its hint; no progress before the switch runs
        val (pnr, password) = listOf(R.id.pnr, R.id.password).map { dialog.findViewById<EditText>(it)!! }
        (pnr.parent as View).run { measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0); layout(0, 0, 1000, measuredHeight) }
        // The number field ends at or above where the password field begins.
        assertTrue(pnr.bottom <= password.top)
        assertEquals(listOf(list.getString(R.string.resNr), list.getString(R.string.password)), listOf(pnr.hint?.toString(), password.hint?.toString()))
        assertFalse(dialog.findViewById<View>(R.id.progressBar)!!.isShown)
        dialog.findViewById<EditText>(R.id.pnr)!!.setText("1002")
        dialog.findViewById<EditText>(R.id.password)!!.setText("geheim2")
        // The first positive button submits the credentials; the next AlertDialog asks for
        // confirmation, and its positive button is pressed too.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The switch is done when Prefs names the chosen principal.
        waitUntil { Prefs.principal == "nord" }

        assertEquals("nord", Prefs.principal)
        // The typed "1002" is stored as the Long 1002.
        assertEquals(1002L, Prefs.pnr)
        // After the switch the app starts the working order list again.
        assertEquals(WorkingOrderListActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun theEntriesOpenWhatTheirTitlesSay() {
        setPermissions(listOf("wo_show_mine", "wo_show_all", "adm_wo_view", "user_web_view"))
        // Pairs an entry's title with the ActivityState in the "state" extra of the intent it
        // started.
        fun opened(id: Int) = openDrawerEntry(id).let { list ->
            list.navigationView.menu.findItem(id).title.toString() to shadowOf(list).nextStartedActivity.getParcelableExtra<ActivityState>("state")
        }
        assertEquals("Adressen verwalten" to ActivityState.CustomerAdministrationState, opened(R.id.manageCustomers))
        assertEquals("Ansprechpartner" to ActivityState.PartnersListState, opened(R.id.managePartners))

        // no two entries share a title
        val menu = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get().navigationView.menu
        val titles = (0 until menu.size()).map { menu.getItem(it).title.toString() }
        // Any title that occurs more than once would appear in this list, which must be empty.
        assertEquals(emptyList<String>(), titles.groupBy { it }.filterValues { it.size > 1 }.keys.toList())
        // the entry that moves the home list to its tab is titled by that tab and the list's title
        val home = openDrawerEntry(R.id.allWorkingOrders)
        val tabs = home.findViewById<TabLayout>(R.id.tabs)
        // The title must be the selected tab's text, a space, then the action bar's title.
        assertEquals("${tabs.getTabAt(tabs.selectedTabPosition)!!.text} ${home.supportActionBar!!.title}", menu.findItem(R.id.allWorkingOrders).title.toString())
        // the entries that open a screen or a picker carry its title
        val orders = openDrawerEntry(R.id.workingOrders).let { Robolectric.buildActivity(FilterableWorkingOrderListUi::class.java, shadowOf(it).nextStartedActivity).setup().get() }
        assertEquals(orders.supportActionBar!!.title.toString(), menu.findItem(R.id.workingOrders).title.toString())
        // This entry opens a picker dialog instead of a screen, and its dialog title must equal
        // the menu title.
        openDrawerEntry(R.id.webView)
        waitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        assertEquals((ShadowDialog.getLatestDialog() as MaterialDialog).titleView.text.toString(), menu.findItem(R.id.webView).title.toString())
    }
}
