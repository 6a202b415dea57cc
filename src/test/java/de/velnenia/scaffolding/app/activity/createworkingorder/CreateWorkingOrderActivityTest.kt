/*
 * Drives the working-order creation screen under Robolectric and checks the orders that reach the
 * server through `env`. Setup syncs employees and stores the downloaded projects in the default
 * Realm, so the project and team lists have rows to tap. Each test builds the activity from an
 * intent and taps rows found by `rowOf`. It picks a plan date with `planOn3June2030`, which walks
 * a second dialog activity, and closes with `create`, which waits for the screen to finish. Only
 * after that is the server's v3/workingorders list read back.
 */
package de.velnenia.scaffolding.app.activity.createworkingorder

import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.textBelowFloatedHint
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.network.projects.downloadProjectsAwait
import io.realm.Realm
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class CreateWorkingOrderActivityTest : LoggedInTest() {
    @Before
    fun start() {
        // Employees are synced before anything opens, so the team rows tapped on the planning page
        // are already in local storage.
        env.await { get<EmployeeRepository>(EmployeeRepository::class.java).sync() }
        // The projects the project sync stores.
        val projects = env.await { downloadProjectsAwait() }.bodyOrNull!!
        // `insertOrUpdate` overwrites rows with the same primary key, so repeated setup does not
        // duplicate projects, and `use` closes the Realm instance afterwards.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(projects) } }
    }

    /**
     * Takes the first shown TextView whose text contains the label, then climbs its parents to the
     * view whose parent is a RecyclerView. That view is the list item itself, so `performClick`
     * reaches the row and not the inner label. `first` throws if no shown label matches or the
     * label is not inside a RecyclerView.
     */
    private fun View.rowOf(text: String) = all().filterIsInstance<TextView>().first { text in it.text && it.isShown }
        .let { generateSequence(it as View) { v -> v.parent as? View }.first { v -> v.parent is RecyclerView } }

    /** Picks the planned date 2030-06-03 on the screen's date list (a list with its own add and done actions in the toolbar). */
    private fun planOn3June2030(screen: CreateWorkingOrderActivity) {
        // Robolectric only records the activity this click starts, so the recorded intent is built
        // into a real activity on the next line.
        screen.findViewById<View>(R.id.planDate).performClick()
        val dates = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The add and done actions are toolbar items, so the dialog must have an action bar before
        // its menu is clicked.
        assertNotNull(dates.supportActionBar)
        shadowOf(dates).clickMenuItem(1)
        // The picker fragment may not be attached yet, so it is looked up by tag only once it
        // appears. `onDayOfMonthSelected` takes a zero-based month: 5 is the sixth month, matching
        // the "-06-" the tests look for in plannedDate. The listener is then notified so the list
        // receives the date, and the dialog is dismissed.
        waitUntil { dates.supportFragmentManager.findFragmentByTag("dpd") != null }
        (dates.supportFragmentManager.findFragmentByTag("dpd") as DatePickerDialog)
            .apply { onDayOfMonthSelected(2030, 5, 3); notifyOnDateListener(); dismiss() }
        // Tapped only after the date was handed to the list, so the list already holds it when it
        // is confirmed.
        shadowOf(dates).clickMenuItem(2)
    }

    /** Taps the create action in the action bar and waits until the screen closes. */
    private fun create(screen: CreateWorkingOrderActivity) {
        // The action is triggered by id on the first ActionMenuView in the window's view tree;
        // `first()` fails the test if the toolbar shows no action menu.
        screen.window.decorView.all().filterIsInstance<ActionMenuView>().first().menu.performIdentifierAction(R.id.createWorkingOrder, 0)
        // The server is read only after this, because finishing marks the end of the create
        // request.
        waitUntil { screen.isFinishing }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the customer field's letters and hint measured as drawn
    fun aWorkingOrderIsCreatedOnThePlannedDateWithItsTeam() {
        // Opened without extras, unlike the sub-project test, so the customer and project choice
        // comes first.
        val intent = Intent(ApplicationProvider.getApplicationContext(), CreateWorkingOrderActivity::class.java)
        val screen = Robolectric.buildActivity(CreateWorkingOrderActivity::class.java, intent).setup().get()
        val root = screen.findViewById<View>(android.R.id.content)
        // The customer field is waited for because it may not be in the hierarchy right after
        // setup.
        waitUntil { screen.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView_customer) != null }
        assertEquals("Arbeitsauftrag anlegen", screen.supportActionBar!!.title.toString())

        screen.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView_customer).setText("Bauhaus Nord AG")
        waitUntil { screen.texts().any { "Speicherstadt Fassade" in it } }
        // A negative gap means the floated hint overlaps the typed text; NATIVE graphics mode
        // gives real text metrics for this.
        val gap = screen.findViewById<TextInputLayout>(R.id.textInputLayout).textBelowFloatedHint()
        assertTrue("hint over the typed name by $gap px", gap >= 0)
        // Picking the project moves the pager to index 1, the page holding the plan-date field, as
        // the next wait checks.
        root.rowOf("Speicherstadt Fassade").performClick()
        waitUntil { screen.viewPager.currentItem == 1 && screen.findViewById<View>(R.id.planDate) != null }

        planOn3June2030(screen)
        // The team: the first one picked leads it.
        root.rowOf("Weber").performClick()
        create(screen)

        // `single` demands exactly one order for project 7001 on the planned date, so a missing or
        // duplicated order fails the test.
        val created = JSONArray(env.serverGet("v3/workingorders")).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            .single { it.getLong("projectNo") == 7001L && it.getString("plannedDate").startsWith("2030-06-03") }
        // The team's leader comes first in staffPreplanned, so index 0 must be 1003, the only
        // employee picked.
        assertEquals(1003L, created.getJSONArray("staffPreplanned").getLong(0))
    }

    /** Opened as the room structure list opens it for the selected sub-projects: one order each, on the planned date. */
    @Test
    fun subProjectsGetAWorkingOrderEachOnThePlannedDate() {
        // The project-id extra creates one order per id instead of asking for a project.
        val intent = Intent(ApplicationProvider.getApplicationContext(), CreateWorkingOrderActivity::class.java)
            .putExtra(CreateWorkingOrderActivity.CREATED_WO_PROJECT_IDS, longArrayOf(7001, 7002))
        val screen = Robolectric.buildActivity(CreateWorkingOrderActivity::class.java, intent).setup().get()
        waitUntil { screen.findViewById<View>(R.id.planDate) != null }

        planOn3June2030(screen)
        create(screen)

        // Uses `filter` rather than `single` because each project gets its own order; sorting the
        // numbers makes the check independent of server order.
        val created = JSONArray(env.serverGet("v3/workingorders")).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            .filter { it.optString("plannedDate").startsWith("2030-06-03") }
        assertEquals(listOf(7001L, 7002L), created.map { it.getLong("projectNo") }.sorted())
    }

    @Test
    fun clearingTheProjectFilterListsAllProjectsAgain() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CreateWorkingOrderActivity::class.java)
        val screen = Robolectric.buildActivity(CreateWorkingOrderActivity::class.java, intent).setup().get()
        // Only shown TextViews count, so hidden or detached rows left in the RecyclerView do not
        // make a filtered-out project look listed.
        fun listed() = screen.findViewById<RecyclerView>(R.id.recyclerViewProject).all().filterIsInstance<TextView>()
            .filter { it.isShown }.map { it.text.toString() }
        fun shows(name: String) = listed().any { name in it }
        waitUntil { shows("Speicherstadt Fassade") && shows("Wohnanlage Lindenweg") }
        val filter = screen.findViewById<TextInputLayout>(R.id.editTextFilterProject).editText!!

        // Text matching only one of the two projects must hide the other.
        filter.setText("Linden")
        waitUntil { !shows("Speicherstadt Fassade") }
        // Emptying the filter must bring both back; on failure, the assertion message prints what
        // is listed.
        filter.setText("")
        waitUntil { shows("Speicherstadt Fassade") }

        assertTrue(listed().toString(), shows("Speicherstadt Fassade") && shows("Wohnanlage Lindenweg"))
    }
}
