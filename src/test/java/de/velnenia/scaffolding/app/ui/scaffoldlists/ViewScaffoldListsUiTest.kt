/*
 * Drives the scaffold list of project 7001 through MainActivity, against a backend seeded with
 * scaffolds and one logged-in employee. Each test opens the list state and waits until the
 * server's rows are shown. It then acts on the views: it taps a row, long-clicks into the edit
 * screen, opens the filter dialog from the toolbar, or hands a scanned code straight to the
 * screen's UI object. Results are read either from the "state" extra of the intent the screen
 * started or from the backend through env.get.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.typeIntoRow
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.openState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ViewScaffoldListsUiTest : LoggedInTest("anna", "pw") {
    /**
     * Scaffolds 11 and 12 belong to project 7001. Scaffold 13 belongs to 7002, so the 7001 list
     * must not show it, and scanning it is refused.
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
            "scaffolds":[${scaffold(11, 7001, 1, "Fassade Nord")},${scaffold(12, 7001, 2, "Treppenturm")},${scaffold(13, 7002, 3, "Fremdes Gerüst")}]}"""

    /**
     * The argument `no` sets n1, the order text "A-no" and the day of the date, so no = 2 gives
     * "A-2" and "2024-03-02". `no` must be a single digit for the date to stay valid.
     */
    private fun scaffold(id: Int, project: Int, no: Int, desc: String) =
        """{"id":$id,"projectNo":$project,"n1":$no,"n2":0,"n3":0,"type":0,"orderText":"A-$no","location":"Nordseite","shortDescription":"$desc","date":"2024-03-0$no"}"""

    @Test
    fun aProjectsScaffoldsAreLoadedFromTheServerAndOpenTheirDetail() {
        val screen = openState(ActivityState.ViewScaffoldListsState(ActivityState.ViewScaffoldListParams(7001)))
        fun texts() = screen.window.decorView.all().filterIsInstance<TextView>()
        // The list loads asynchronously; once the second scaffold's text is shown, the server rows
        // have been bound.
        waitUntil { texts().any { it.text == "Treppenturm" } }

        val shown = texts().map { it.text.toString() }
        // "1-0-0" and "2-0-0" are the row labels built from n1, n2 and n3 joined by dashes.
        assertTrue(shown.containsAll(listOf("Fassade Nord", "Treppenturm", "1-0-0", "2-0-0")))
        assertFalse("Fremdes Gerüst" in shown)
        // pull to refresh pulls the list; the create button shows its icon and says what it does
        assertTrue(screen.findViewById<View>(R.id.recyclerView).parent is SwipeRefreshLayout)
        val create = screen.findViewById<FloatingActionButton>(R.id.fab)
        // The create button needs both a drawable and a content description equal to the
        // createScaffold string.
        assertTrue(create.drawable != null && create.contentDescription == screen.getString(R.string.createScaffold))

        tapRow(texts().first { it.text.toString() == "Fassade Nord" })
        // Tapping a row starts a new activity. Its detail state carries the row label "1-0-0" as
        // scaffoldId, not the server id 11.
        val detail = shadowOf(screen).nextStartedActivity.getParcelableExtra<ActivityState>("state") as ActivityState.ViewScaffoldDetailState
        assertEquals("1-0-0", detail.params.scaffoldId)
    }

    /**
     * Opens the list and returns once its rows are shown; the later tests all start from here.
     */
    private fun openList(): MainActivity {
        val screen = openState(ActivityState.ViewScaffoldListsState(ActivityState.ViewScaffoldListParams(7001)))
        waitUntil { "Treppenturm" in screen.texts() }
        return screen
    }

    /**
     * Returns the first TextView whose text is exactly `text`, and throws NoSuchElementException
     * if there is none.
     */
    private fun MainActivity.textView(text: String) = window.decorView.all().filterIsInstance<TextView>().first { it.text == text }

    @Test
    fun aScaffoldEditedFromItsLongClickIsStoredOnTheServer() {
        val list = openList()
        // The text view is not itself long-clickable, so this walks up its parents to the first
        // one that is and long-clicks it. The action dialog that opens holds the edit entry.
        generateSequence(list.textView("Fassade Nord") as View) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).customView!!.findViewById<View>(R.id.editScaffoldAction).performClick()
        // The edit screen is a second MainActivity built from the intent the list started. Its
        // fields load asynchronously, so the test waits for the order text "A-1".
        val edit = Robolectric.buildActivity(MainActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        waitUntil { "A-1" in edit.texts() }
        // the GPS row's two subjects stand side by side
        val (longitude, latitude) = listOf(R.string.createScaffoldGpsLongitude, R.string.createScaffoldGpsLatitude)
            .map { IntArray(2).also { xy -> edit.textView(edit.getString(it)).getLocationInWindow(xy) }[0] }
        // Each x value is the first slot that getLocationInWindow fills; a smaller x for longitude
        // puts it to the left of latitude.
        assertTrue(longitude < latitude)

        typeIntoRow(edit.textView("A-1"), "A-1 Nord")
        // Menu item 1 saves, and the edit screen finishes once the save has gone through.
        shadowOf(edit).clickMenuItem(1)
        waitUntil { edit.isFinishing }

        assertTrue(edit.isFinishing)
        // Picks scaffold 11 out of the backend's stored list. n1 must still be 1, so the edit
        // changed only the order text.
        val stored = env.get("v2/scaffoldlists").asJsonArray.map { it.asJsonObject }.single { it["id"].asInt == 11 }
        assertEquals("A-1 Nord", stored["orderText"].asString)
        assertEquals(1, stored["n1"].asInt)
    }

    @Test
    fun eachSwitchOfTheFilterDialogNamesWhatItFilters() {
        val list = openList()
        // Finds the toolbar whose menu has an item titled with the filter string, then triggers
        // that item by its id.
        val menu = list.window.decorView.all().filterIsInstance<Toolbar>().map { it.menu }.first { m -> (0 until m.size()).any { m.getItem(it).title == list.getString(R.string.filter) } }
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == list.getString(R.string.filter) }.itemId, 0)
        val switches = ShadowDialog.getLatestDialog().window!!.decorView.all().filterIsInstance<SwitchMaterial>()

        assertEquals(4, switches.size)
        // Four switches must carry four distinct, non-blank labels; any blank or repeated label
        // fails the count.
        assertEquals(4, switches.map { it.text.toString() }.filter { it.isNotBlank() }.distinct().size)
    }

    @Test
    fun aScannedScaffoldCodeOpensThatScaffold() {
        val list = openList()
        // Menu item 2 shows a dialog, and that latest dialog is what is passed to
        // handleScannedCode.
        shadowOf(list).clickMenuItem(2)
        // Reads MainActivity's private currentUi field by reflection to reach the list's UI
        // object.
        val ui = MainActivity::class.java.getDeclaredField("currentUi").apply { isAccessible = true }.get(list) as ViewScaffoldListsUi
        // a scaffold of another project is refused with that reason
        ui.handleScannedCode("""{"scaffoldNo":13,"projectNo":7002}""", ShadowDialog.getLatestDialog() as MaterialDialog)
        waitUntil { list.texts().any { "anderen Projekt" in it } }
        assertTrue(list.texts().toString(), list.texts().any { "anderen Projekt" in it })
        // The camera is a device: the list is handed what its scanner would read.
        ui.handleScannedCode("""{"scaffoldNo":12,"projectNo":7001}""", ShadowDialog.getLatestDialog() as MaterialDialog)
        // Scaffold 12 is n1 = 2 in project 7001, so a detail activity is started for it.
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }

        val detail = shadowOf(list).nextStartedActivity.getParcelableExtra<ActivityState>("state") as ActivityState.ViewScaffoldDetailState
        assertEquals("2-0-0", detail.params.scaffoldId)
    }
}
