/*
 * Tests the working order list screens with Robolectric against the backend server, seeded with
 * the default seed plus one working order filter on the task field. Before each test, start sets
 * the login prefs, the base permission, storage figures and a device id; tests that need more call
 * setPermissions again. syncPlanned loads the server's orders into Realm and sets their apiState,
 * and rows reads the visible texts under the pager. The tests follow a toolbar sync through the
 * ContentResolver and WorkManager, the reappearance of the sync status dialog, search, the filter
 * dialog, long-press documentation and delete, drawer visibility, and position sorting.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist

import de.velnenia.scaffolding.app.ui.all
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.FilterableWorkingOrderListUi
import org.robolectric.shadows.ShadowPopupMenu
import android.content.Intent
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.syncWorkingOrderFilters
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import android.content.SyncResult
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import java.time.Duration
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.ListenableWorker
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import org.koin.java.KoinJavaComponent.get
import androidx.work.testing.TestListenableWorkerBuilder
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import io.realm.Realm
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.dialogs.SyncStatusDialog
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.AccountCreator
import de.velnenia.scaffolding.app.sync.SyncService
import de.velnenia.scaffolding.app.workers.WorkingOrderDownloadPersistWorker
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class WorkingOrderListUiTest : LoggedInTest() {
    /**
     * Inside the raw string, ${'$'} yields a literal dollar sign, so the rule reaches the JSON as
     * "${task} ==" instead of being interpolated by Kotlin.
     */
    override fun seed(): String {
        // The default seed with the server's working order filter by task.
        val seed = JSONObject(File(BackendServer.DEFAULT_SEED).readText()).put("workingOrderFilters", JSONArray().put(JSONObject(
            """{"filterType":"MULTI_SELECT","filterName":{"de":"Tätigkeit","en":"Task"},"filterValues":{"de":["MONT","AUFM"],"en":["MONT","AUFM"]},
               "filterLogic":["${'$'}{task} =="]}""")))
        // Apart from the added workingOrderFilters array, the default seed is left as it is.
        return seed.toString()
    }

    @Before
    fun start() {
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        // This is the baseline permission; tests needing more call setPermissions again and list
        // wo_show_all as well.
        setPermissions(listOf("wo_show_all"))
        // A device with free storage and an id.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        // Any code reading ANDROID_ID through the app's content resolver gets the fixed value
        // "a1b2c3".
        Settings.Secure.putString(VeroApp.context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
    }

    @Test
    fun aSyncFromTheToolbarStoresTheServersWorkingOrders() {
        // The dialog is shown once per process until dismissed; an earlier test's screen may have left it open.
        SyncStatusDialog::class.java.getDeclaredField("dialogShown").apply { isAccessible = true }.setBoolean(null, false)
        // The reflective reset above works with a null target only because dialogShown is a static
        // field.
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        shadowOf(list).clickMenuItem(R.id.abRefresh)

        // The app asks the system for a sync; the system runs the app's sync adapter with the request's extras.
        val account = AccountCreator.getSyncAccount(list)!!
        // A lambda, so each poll reads the current status for the sync account and authority; it
        // stays null until a sync is requested.
        val status = { ShadowContentResolver.getStatus(account, AccountCreator.AUTHORITY) }
        // Waits for exactly one recorded sync request.
        waitUntil(250, advance = true) { status()?.syncRequests == 1 }
        // The sync state dialog lists its rows with state, text and count side by side.
        waitUntil(250, advance = true) { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Each visible statusText's parent is taken as one row of the dialog.
        val rows = ShadowDialog.getLatestDialog().window!!.decorView.all().filter { it.id == R.id.statusText && it.isShown }.map { it.parent as View }
        assertTrue(rows.isNotEmpty())
        for (row in rows) {
            val (state, text, count) = listOf(R.id.statusContainer, R.id.statusText, R.id.statusCount).map { row.findViewById<View>(it)!! }
            // The text must have width, the state view must end before the text starts, and a
            // visible count must start after the text ends, so the three never overlap.
            assertTrue(text.width > 0 && state.right <= text.left && (count.visibility != View.VISIBLE || text.right <= count.left))
        }
        // ShadowContentResolver only records the requested sync, so the test creates the service
        // and calls onPerformSync itself with the recorded extras.
        Robolectric.buildService(SyncService::class.java).create()
        val provider = list.contentResolver.acquireContentProviderClient(AccountCreator.AUTHORITY)!!
        env.await { SyncService.sSyncAdapter!!.onPerformSync(account, status()!!.syncExtras, AccountCreator.AUTHORITY, provider, SyncResult()) }
        // The sync left the working orders' download to WorkManager, which runs it.
        val download = VeroApp.workManager.getWorkInfosByTag(WorkingOrderDownloadPersistWorker.WORKING_ORDER_DOWNLOAD_WORKER).get()
        // At least one download work item with this tag must still be unfinished, which shows the
        // sync only enqueued the download.
        assertTrue(download.any { !it.state.isFinished })
        // Runs a fresh worker built through KoinWorkerFactory rather than the enqueued one; its
        // result must be success.
        assertEquals(ListenableWorker.Result.success(), env.await {
            TestListenableWorkerBuilder<WorkingOrderDownloadPersistWorker>(list).setWorkerFactory(KoinWorkerFactory()).build().doWork()
        })

        val stored = Realm.getDefaultInstance().use { r -> r.where(WorkingOrderEntry::class.java).findAll().map { it.id to it.shortDesc } }
        // Sorting by id makes the comparison independent of Realm's result order.
        assertEquals(listOf("7001-1" to "Gerüst stellen Nordseite", "7002-1" to "Aufmaß"), stored.sortedBy { it.first })
    }

    @Test
    fun theSyncDialogOpenWhenItsListIsDestroyedShowsAgainOnTheNextList() {
        SyncStatusDialog::class.java.getDeclaredField("dialogShown").apply { isAccessible = true }.setBoolean(null, false)
        val first = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup()
        shadowOf(first.get()).clickMenuItem(R.id.abRefresh)
        waitUntil(250, advance = true) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val old = ShadowDialog.getLatestDialog()
        // The first list is destroyed while its sync dialog is still showing.
        first.pause().stop().destroy()

        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        shadowOf(list).clickMenuItem(R.id.abRefresh)
        // The !== checks compare identity, so the dialog must be a new instance and not the old
        // one shown again.
        waitUntil(250, advance = true) { ShadowDialog.getLatestDialog() !== old }
        assertTrue(ShadowDialog.getLatestDialog() !== old && ShadowDialog.getLatestDialog().isShowing)
    }

    /** Downloads the server's working orders into the store, both planned, as the sync after login does. */
    private fun syncPlanned() {
        env.await { get<WorkingOrderRepository>(WorkingOrderRepository::class.java).sync() }
        Realm.getDefaultInstance().use { r -> r.executeTransaction { r.where(WorkingOrderEntry::class.java).findAll().forEach { it.apiState = 3 } } }
    }

    private fun rows(list: WorkingOrderListActivity) =
        list.findViewById<View>(R.id.pager).all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    @Test
    fun theAllTabOpenedBeforeTheSyncShowsThePlannedWorkingOrdersAndTheSearchNarrowsThem() {
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        fun rows() = rows(list)
        // Lets the list and its tab settle for 500 ms before any orders exist, matching the test's
        // "opened before the sync" case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        syncPlanned()
        // The open list must pick up the synced orders without being rebuilt.
        waitUntil(250, advance = true) { "Aufmaß" in rows() && "Gerüst stellen Nordseite" in rows() }
        assertTrue(rows().containsAll(listOf("Aufmaß", "Gerüst stellen Nordseite")))

        // false sets the query without submitting it, so the narrowing follows the text alone.
        list.searchView!!.setQuery("Aufmaß", false)
        waitUntil(250, advance = true) { "Gerüst stellen Nordseite" !in rows() }
        assertTrue("Aufmaß" in rows() && "Gerüst stellen Nordseite" !in rows())
    }

    @Test
    fun aTaskChosenInTheFilterDialogNarrowsTheList() {
        setPermissions(listOf("wo_show_all", "wo_filter"))
        // The server's filters are fetched before the list is built, so the filter dialog can
        // offer the seeded values.
        env.await { syncWorkingOrderFilters() }
        syncPlanned()
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        waitUntil(250, advance = true) { "Aufmaß" in rows(list) && "Gerüst stellen Nordseite" in rows(list) }

        shadowOf(list).clickMenuItem(R.id.sortType)
        // The sort menu item starts the fullscreen filter dialog, which is built here from the
        // intent the list started.
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Re-queried on each call; the chip is found by the seeded filter value "MONT".
        fun chip() = dialog.findViewById<View>(android.R.id.content).all().filterIsInstance<Chip>().firstOrNull { it.text == "MONT" }
        waitUntil(250, advance = true) { chip() != null }
        chip()!!.performClick()
        assertTrue(chip()!!.isChecked)
        // Clicks the dialog's menu item with id 2; the wait below expects the list to narrow
        // afterwards.
        shadowOf(dialog).clickMenuItem(2)

        waitUntil(250, advance = true) { "Aufmaß" !in rows(list) }
        // With MONT chosen, "Gerüst stellen Nordseite" stays and "Aufmaß" goes.
        assertTrue("Gerüst stellen Nordseite" in rows(list) && "Aufmaß" !in rows(list))
    }

    @Test
    fun theLongPressDocumentationActionOpensTheOrdersSchema() {
        setPermissions(listOf("wo_show_all", "adm_wo_quick_schemas"))
        syncPlanned()
        // The order names the server's schema 11.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { r.where(WorkingOrderEntry::class.java).equalTo("id", "7001-1").findFirst()!!.schemaIds.add(11L) } }
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        waitUntil(250, advance = true) { "Gerüst stellen Nordseite" in rows(list) }

        val row = list.findViewById<View>(R.id.pager).all().first { it is TextView && it.isShown && it.text == "Gerüst stellen Nordseite" }
        // Walks up from the text to the first long-clickable ancestor and long-presses it; first
        // throws if no ancestor is long-clickable.
        generateSequence(row) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
        val action = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.createDocumentationBookableAction)
        assertTrue(action.isShown)
        action.performClick()

        var started: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is kept in started on the
        // first non-null read.
        waitUntil(250, advance = true) { shadowOf(list).nextStartedActivity?.also { started = it } != null }
        val state = started!!.getParcelableExtra<ActivityState>("state") as ActivityState.CreateDocumentationState
        // The id "7001-1" is expected to map to working order relation keys 7001 and 1, with the
        // schema added above.
        assertEquals(RelKeys.forWorkingOrder(7001, 1), state.params.relKeys)
        assertEquals(11L, state.params.schemaId)
    }

    @Test
    fun anOrderDeletedFromItsLongPressMenuIsMarkedDeletedOnTheServer() {
        setPermissions(listOf("wo_show_all", "adm_wo_del"))
        syncPlanned()
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        waitUntil(250, advance = true) { "Aufmaß" in rows(list) }
        val row = list.findViewById<View>(R.id.pager).all().first { it is TextView && it.isShown && it.text == "Aufmaß" }
        generateSequence(row) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
        // The delete action opens a confirmation MaterialDialog, which the next line confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteBookableAction).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

        // The delete waits in WorkManager for a network; the worker sends it.
        var work: List<androidx.work.WorkInfo> = emptyList()
        // Polls until the unique work "UploadStatusChanges" exists, keeping the latest list in
        // work.
        waitUntil(250, advance = true) { VeroApp.workManager.getWorkInfosForUniqueWork("UploadStatusChanges").get().also { work = it }.isNotEmpty() }
        // env.runWork runs a WorkingOrderWorker for the first queued item, and it must succeed.
        assertTrue(env.runWork<de.velnenia.scaffolding.app.workers.WorkingOrderWorker>(work.first()) is ListenableWorker.Result.Success)
        // Reads the server's working orders and checks the server-side status of the deleted
        // "7002-1" order.
        val order = env.get("v3/workingorders").asJsonArray.map { it.asJsonObject }.first { it["uniqueKey"].asString == "7002-1" }
        assertEquals(5, order["status"].asInt)
    }

    @Test
    fun theDrawerShowsOnlyWhatThePermissionsAllow() {
        setPermissions(listOf("wo_show_all", "adm_emp_view"))
        // Only wo_show_all and adm_emp_view are granted, so the drawer menu is checked against
        // exactly these two.
        val menu = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get().navigationView.menu
        fun shown(id: Int) = menu.findItem(id).isVisible
        assertTrue(shown(R.id.allWorkingOrders) && shown(R.id.manageEmployees) && shown(R.id.settings))
        // None of these four items may be visible with this permission set.
        assertFalse(shown(R.id.nav_myWorkingOrders) || shown(R.id.dashboard) || shown(R.id.manageCustomers) || shown(R.id.liveTicker))
    }

    @Test
    fun positionDescendingChosenInTheFilterableListReordersIt() {
        setPermissions(listOf("wo_show_all", "adm_wo_view", "wo_filter", "wo_sort_position"))
        syncPlanned()
        // An order with ktr 7001 gets position 2, and one with ktr 7002 gets position 1.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { r.where(WorkingOrderEntry::class.java).findAll().forEach { it.position = 7003 - it.ktr.toInt() } } }
        val list = Robolectric.buildActivity(FilterableWorkingOrderListUi::class.java).setup().get()
        // Keeps only the two order names, so other texts under the pager do not affect the
        // comparison.
        fun order() = list.findViewById<View>(R.id.pager).all().filterIsInstance<TextView>().map { it.text.toString() }
            .filter { it == "Aufmaß" || it == "Gerüst stellen Nordseite" }
        // Newest first before sorting.
        waitUntil(250, advance = true) { order().size == 2 }
        assertEquals(listOf("Aufmaß", "Gerüst stellen Nordseite"), order())
        // on the tab of the open orders, named as such
        val tabs = list.findViewById<TabLayout>(R.id.tabLayout)
        // The filterable list's tabs are named "Offen" and "Abgeschlossen", in that order.
        assertEquals(listOf("Offen", "Abgeschlossen"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Filter menu, then sort in its popup, then the position descending in the sort dialog.
        shadowOf(list).clickMenuItem(R.id.filter)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Invokes the popup's click listener with the sort item, as a tap on that item would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.sort))
        val sort = ShadowDialog.getLatestDialog() as MaterialDialog
        // The index comes from the item whose label equals the position descending string;
        // indexOfFirst yields -1 if none does.
        sort.selectedIndex = sort.items!!.indexOfFirst { it.toString() == list.getString(R.string.sortTypePositionDesc) }
        sort.getActionButton(DialogAction.POSITIVE).performClick()

        // Descending by position puts "Gerüst stellen Nordseite" (position 2) before "Aufmaß"
        // (position 1).
        waitUntil(250, advance = true) { order() == listOf("Gerüst stellen Nordseite", "Aufmaß") }
        assertEquals(listOf("Gerüst stellen Nordseite", "Aufmaß"), order())
    }
}
