/*
 * Drives the performance record list for project 7001 against the seeded test server. The seed
 * adds oversize states with their actions, one sheet with one position, and marks the project
 * external. start() syncs projects and states before any screen opens. Each test acts through the
 * UI or the server's store, runs the WorkManager jobs the app enqueued itself through runEnqueued,
 * and checks the server's oversizes and the rows kept in Realm.
 */
package de.velnenia.scaffolding.app.features.oversizes

import android.widget.EditText
import android.widget.TextView
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.getbase.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecordList
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.oversizes.worker.OversizesActionWorker
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.ui.measurements.PostOversizeItemsWorker
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PerformanceRecordListTest : LoggedInTest() {
    override fun seed(): String {
        // Starts from the default seed file and extends it, so the base seed's user and projects
        // stay.
        val seed = JsonParser.parseString(File(BackendServer.DEFAULT_SEED).readText()).asJsonObject
        // Project 7001 is an external project, which the app's project sync stores.
        seed.getAsJsonArray("projects").first { it.asJsonObject["projectNo"].asInt == 7001 }.asJsonObject.addProperty("projectType", 3)
        // Each top-level array here adds or replaces the seed table of the same name. The states
        // are OPEN and APPROVED, each with one action leading to the other. There is sheet 5
        // version 1 on project 7001, with its single position Bekleidung in state OPEN.
        JsonParser.parseString("""{
            "oversizeActions":[{"id":1,"state":"OPEN","colorCode":"#9E9E9E","displayText":"Offen",
                "actions":[{"id":1,"enum":"AMOUNT_OK","targetState":"APPROVED","displayText":"Menge ok"}]},
              {"id":2,"state":"APPROVED","colorCode":"#4CAF50","displayText":"Freigegeben",
                "actions":[{"id":2,"enum":"RESET","targetState":"OPEN","displayText":"Zurücksetzen"}]}],
            "oversizes":[{"id":1,"billingServiceSheetNo":5,"billingServiceSheetVersionNo":1,"projectNo":7001,
                "detailDescription":"Aufmaß Nord","evaluationDate":"2024-03-01"}],
            "oversizeItems":[{"id":1,"billingServiceSheetNo":5,"billingServiceSheetVersionNo":1,"billingServiceSheetItemId":1,
                "description":"Bekleidung","itemType":"POS","quantity":12.5,"measuringUnitKey":"m2","state":"OPEN","colorCode":"#9E9E9E"}]}""")
            .asJsonObject.entrySet().forEach { (table, rows) -> seed.add(table, rows) }
        return seed.toString()
    }

    @Before
    fun start() {
        // The app's sync stores the projects, and the states with their actions.
        env.await { get<ProjectRepository>(ProjectRepository::class.java).sync() }
        // Runs after the project sync, and both run before any test body starts.
        env.await { get<OversizesRepository>(OversizesRepository::class.java).syncOversizesStates() }
    }

    /**
     * head is null for the whole project's list. Otherwise it is a sheet id such as 5-1, the sheet
     * number and version joined by a dash, which opens the list on that sheet.
     */
    private fun openList(head: String? = null): MainActivity = openState(ActivityState.PerformanceRecordListState("Speicherstadt Fassade",
        RelKeys.forProject(7001), head, PerformanceRecordList.OriginScreen.DetailView))

    /**
     * Flattens the positions of every sheet the server returns for oversizes/ALL.
     */
    private fun positions() = env.get("oversizes/ALL").asJsonArray.flatMap { it.asJsonObject["positions"].asJsonArray.map { p -> p.asJsonObject } }

    /** WorkManager runs the app's enqueued [W]s with their input, in chain order (the enqueued one before the blocked ones). */
    private inline fun <reified W : CoroutineWorker> runEnqueued(): List<ListenableWorker.Result> =
        VeroApp.workManager.getWorkInfosByTag(W::class.java.name).get().filter { !it.state.isFinished }.sortedBy { it.state != WorkInfo.State.ENQUEUED }.map { env.runWork<W>(it) }

    @Test
    fun aStateActionChosenForAPositionIsAppliedOnTheServer() {
        val screen = openList()
        waitUntil { "Bekleidung" in screen.texts() }
        // Tapping the position's row selects it. If the row is missing, checkNotNull's message
        // lists the screen's texts.
        tapRow(checkNotNull(screen.window.decorView.all().filterIsInstance<TextView>().firstOrNull { it.text == "Bekleidung" }) { screen.texts() })
        // The menu item with id 3 opens the actions dialog that the next line reads.
        shadowOf(screen).clickMenuItem(3)
        val actions = ShadowDialog.getLatestDialog() as MaterialDialog
        // Menge ok is the OPEN state's action, and it leads to APPROVED.
        waitUntil { actions.view.all().any { it is TextView && it.text == "Menge ok" } }
        tapRow(checkNotNull(actions.view.all().filterIsInstance<TextView>().firstOrNull { it.text == "Menge ok" }) { actions.view.all().filterIsInstance<TextView>().map { it.text } })
        // Choosing the action enqueues an OversizesActionWorker. The test waits for it and then
        // runs it itself.
        waitUntil { VeroApp.workManager.getWorkInfosByTag(OversizesActionWorker::class.java.name).get().isNotEmpty() }

        // Exactly one job ran, and it succeeded.
        assertEquals(listOf(ListenableWorker.Result.success()), runEnqueued<OversizesActionWorker>())
        // The server has applied AMOUNT_OK, so the position moved from OPEN to APPROVED.
        assertEquals("APPROVED", positions().single()["state"].asString)
        // the app keeps the answered position in place of the posted one
        assertEquals(listOf("Bekleidung" to "APPROVED"), Realm.getDefaultInstance().use { r ->
            r.where(OversizesPositionEntry::class.java).findAll().map { it.desc to it.state } })
    }

    @Test
    fun aSheetReissuedByTheOfficeReplacesItsOldVersionOnPullToRefresh() {
        // The list is opened on the sheet, as its row in the working order's detail opens it.
        val screen = openList("5-1")
        waitUntil { "Bekleidung" in screen.texts() }
        // The office reissues sheet 5 as version 2 (the server's store, as its office side would change it).
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(env.server)
        val table = store.javaClass.getDeclaredMethod("table", String::class.java).apply { isAccessible = true }
        // Both the sheet and its position get version 2, so the refreshed sheet is stored as 5-2.
        listOf("oversizes", "oversizeItems").flatMap { table.invoke(store, it) as List<*> }.forEach { (it as JsonObject).addProperty("billingServiceSheetVersionNo", 2) }
        // The user pulls the list down.
        val swipe = screen.window.decorView.all().filterIsInstance<SwipeRefreshLayout>().first()
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Lists the ids of the sheets kept in Realm, read from a fresh instance on each call.
        fun heads() = Realm.getDefaultInstance().use { r -> r.where(OversizesHeadEntry::class.java).findAll().map { it.id } }
        // Waits for the new id and for the refresh indicator to stop, so the list is rebuilt
        // before counting.
        waitUntil { "5-2" in heads() && !swipe.isRefreshing }

        // The old 5-1 head is gone, not kept beside 5-2.
        assertEquals(listOf("5-2"), heads())
        // The position is shown once, not once per version.
        assertEquals(1, screen.texts().count { it == "Bekleidung" })
    }

    @Test
    fun manualOversizesAreUploadedAsOpenPositions() {
        val screen = openList()
        // Two manual records are created one after the other through the floating action button.
        for ((name, quantity) in listOf("Konsole" to "4", "Bordbrett" to "6")) {
            // The button is picked by its title string.
            screen.window.decorView.all().filterIsInstance<FloatingActionButton>().first { it.title == screen.getString(R.string.createMeasurementManual) }.performClick()
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            // The positive button stays disabled until name and quantity are typed.
            assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled)
            dialog.view.findViewById<EditText>(R.id.name).setText(name)
            dialog.view.findViewById<EditText>(R.id.quantity).setText(quantity)
            // Confirming each dialog stores a record and enqueues an upload job.
            dialog.getActionButton(DialogAction.POSITIVE).performClick()
        }
        // Waits for two unfinished upload jobs, one per record.
        waitUntil { VeroApp.workManager.getWorkInfosByTag(PostOversizeItemsWorker::class.java.name).get().count { !it.state.isFinished } == 2 }

        // Each upload syncs the relation; the other record's head, still pending, stays for its own upload.
        assertEquals(List(2) { ListenableWorker.Result.success() }, runEnqueued<PostOversizeItemsWorker>())
        // The typed quantity goes out as a number, so "4" becomes 4.0.
        val position = positions().single { it["description"].asString == "Konsole" }
        // A manual position reaches the server in state OPEN.
        assertEquals("OPEN", position["state"].asString)
        assertEquals(4.0, position["quantity"].asDouble, 0.0)
        assertEquals(6.0, positions().single { it["description"].asString == "Bordbrett" }["quantity"].asDouble, 0.0)
    }
}
