/*
 * Robolectric tests for the scaffold detail of project 7001. seed() adds scaffold 11 to the
 * default seed, and openDetail() opens the list, taps the scaffold's row and builds the detail
 * from the started intent. pickAction() chooses an entry in the detail's action dialog. The tests
 * check the row order, the linked security box row, the next part of a scaffold, and that a
 * working order created from the detail carries the scaffold's id.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.widget.Toolbar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.database.StateType
import de.velnenia.scaffolding.app.database.TargetType
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.utilities.createWorkingOrder
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.WorkingOrderCreation
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.joda.time.DateTime
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.get
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScaffoldDetailTest : LoggedInTest() {
    /**
     * Builds the seed as text. It trims the default seed, strips its final brace and appends a
     * scaffolds array plus a new closing brace, so it relies on the file ending with its root
     * object's brace. Scaffold 11 has parts 1-0-0 and type 0.
     */
    override fun seed() = File(BackendServer.DEFAULT_SEED).readText().trimEnd().removeSuffix("}") +
        ""","scaffolds":[{"id":11,"projectNo":7001,"n1":1,"n2":0,"n3":0,"type":0,"orderText":"A-1","location":"Nordseite",
        "shortDescription":"Fassade Nord","date":"2024-03-01"}]}"""

    /** The project's scaffold list, and the detail its row opens. */
    private fun openDetail(): Pair<MainActivity, MainActivity> {
        val list = openState(ActivityState.ViewScaffoldListsState(ActivityState.ViewScaffoldListParams(7001)))
        waitUntil { "Fassade Nord" in list.texts() }
        // Matches the row text exactly; tapping it starts the detail, which is built from the
        // recorded intent.
        tapRow(list.window.decorView.all().filterIsInstance<TextView>().first { it.text.toString() == "Fassade Nord" })
        val detail = Robolectric.buildActivity(MainActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        waitUntil { "Fassade Nord" in detail.texts() }
        return list to detail
    }

    /**
     * Returns the y coordinate, within the window, of the first TextView with exactly this text.
     * It throws if no such view exists.
     */
    private fun MainActivity.top(text: String) = IntArray(2).also { xy ->
        window.decorView.all().filterIsInstance<TextView>().first { it.text == text }.getLocationInWindow(xy)
    }[1]

    /** Picks [choice] in the detail's action menu and confirms it. */
    private fun MainActivity.pickAction(choice: String) {
        // Runs the createWorkingOrder item of the toolbar that has it, which shows an AlertDialog
        // of actions.
        window.decorView.all().filterIsInstance<Toolbar>().first { it.menu.findItem(R.id.createWorkingOrder) != null }
            .menu.performIdentifierAction(R.id.createWorkingOrder, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fun radio() = dialog.window!!.decorView.all().filterIsInstance<RadioButton>().firstOrNull { it.text == choice }
        // The radio options appear only after the dialog shows, so the check waits for the wanted
        // label.
        waitUntil { radio() != null }
        radio()!!.performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idles the main looper so that work posted by the confirm runs before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theDetailShowsItsRowsOneBelowTheOther() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { r ->
                r.createObject(SecurityBoxEntry::class.java, 1).name = "Box Süd"
                // A MATCH state targeting a scaffold, with a value naming project 7001 and parts
                // 1-0-0, links box 1 to scaffold 11.
                r.createObject(SecurityBoxStateEntry::class.java).apply {
                    type = StateType.MATCH.ordinal; targetType = TargetType.SCAFFOLD.name; value = "#7001 1-0-0"; boxId = 1
                }
            }
        }
        val (_, detail) = openDetail()

        val rows = listOf("Gerüstart", "Auftragstext", "Kurzbeschreibung").map { detail.top(it) }
        // Sorting and removing duplicates leaves the list unchanged only if the tops strictly
        // increase, so each row lies below the one before it.
        assertEquals(rows.sorted().distinct(), rows)
        // the linked box's row, shown only with a box linked, offers to open it
        val boxRow = detail.window.decorView.all().filterIsInstance<TextView>()
            .first { it.text == detail.getString(R.string.scaffoldDetailLinkedSecurityBoxRowSubject) }.parent as View
        assertTrue(boxRow.isShown)
        assertEquals("Verknüpfte Sicherheitsbox öffnen", boxRow.findViewById<TextView>(R.id.body).text.toString())
    }

    @Test
    fun increasingThePartNumberStoresTheNextPartOfTheChosenType() {
        val (_, detail) = openDetail()

        // Increasing the second part of 1-0-0 gives 1-1-0.
        detail.pickAction("Gerüstteil 1-1-0 erhöhen")
        // The type dialog offers the last type (Tagelohn) first.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The new part is opened in another activity, whose start marks the finished save.
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }

        val part = env.get("v2/scaffoldlists").asJsonArray.map { it.asJsonObject }.single { it["id"].asInt != 11 }
        // The new scaffold is the one whose id is not 11: parts 1, 1, 0 and type 1, from the first
        // choice offered.
        assertEquals(listOf(1, 1, 0, 1), listOf("n1", "n2", "n3", "type").map { part[it].asInt })
        val opened = shadowOf(detail).nextStartedActivity.getParcelableExtra<ActivityState>("state") as ActivityState.ViewScaffoldDetailState
        // The started state carries the scaffoldId as the parts joined by dashes.
        assertEquals("1-1-0", opened.params.scaffoldId)
    }

    @Test
    fun aWorkingOrderCreatedForTheScaffoldIsLinkedToIt() {
        // Grants working-order creation before the detail opens.
        setPermissions(listOf("adm_wo_create"))
        val (_, detail) = openDetail()

        detail.pickAction("Auftrag für Gerüst 1-0-0 (Nordseite) anlegen")
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(CreateWorkingOrderActivity::class.java.name, intent.component!!.className)
        // What the create screen sends once its form is filled in: the order, and the scaffold it was opened for.
        val create = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // createWorkingOrder runs inside lifecycleScope.launch on a separate host activity. Its
        // last argument is the scaffold id from the CREATE_FROM_SCAFFOLD extra, or -1 if the extra
        // is missing.
        create.lifecycleScope.launch {
            create.createWorkingOrder(get(WorkingOrderRepository::class.java), WorkingOrderCreation(7001, "MONT", "Gerüst prüfen", null,
                WorkingOrderEntryApiState.planned, listOf(DateTime.now()), null, null), emptyList(), 7001, false,
                intent.getLongExtra(CreateWorkingOrderActivity.CREATE_FROM_SCAFFOLD, -1))
        }
        waitUntil { create.isFinishing }

        assertTrue(create.isFinishing)
        val wo = env.get("v3/workingorders").asJsonArray.map { it.asJsonObject }.single { it["shortDescription"].asString == "Gerüst prüfen" }
        // The order is stored with scaffoldListNo 11, the seeded scaffold's id, so the intent's
        // extra carried that id through.
        assertEquals(11, wo["scaffoldListNo"].asInt)
    }
}
