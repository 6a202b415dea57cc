package de.velnenia.scaffolding.app.ui.workingorderlist

import de.velnenia.scaffolding.app.ui.all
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
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.AccountCreator
import de.velnenia.scaffolding.app.sync.SyncService
import de.velnenia.scaffolding.app.workers.WorkingOrderDownloadPersistWorker
import org.junit.After
import org.junit.Assert.assertEquals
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
class WorkingOrderListUiTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        env = BackendEnv()
        env.login("mmueller", "geheim1")
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        setPermissions(listOf("wo_show_all"))
        // A device with free storage and an id.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        Settings.Secure.putString(VeroApp.context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
    }

    @After
    fun stop() = env.close()

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 250) {
            // Time moves on too: the search waits out its debounce.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun aSyncFromTheToolbarStoresTheServersWorkingOrders() {
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        shadowOf(list).clickMenuItem(R.id.abRefresh)

        // The app asks the system for a sync; the system runs the app's sync adapter with the request's extras.
        val account = AccountCreator.getSyncAccount(list)!!
        val status = { ShadowContentResolver.getStatus(account, AccountCreator.AUTHORITY) }
        idleUntil { status()?.syncRequests == 1 }
        Robolectric.buildService(SyncService::class.java).create()
        val provider = list.contentResolver.acquireContentProviderClient(AccountCreator.AUTHORITY)!!
        env.await { SyncService.sSyncAdapter!!.onPerformSync(account, status()!!.syncExtras, AccountCreator.AUTHORITY, provider, SyncResult()) }
        // The sync left the working orders' download to WorkManager, which runs it.
        val download = VeroApp.workManager.getWorkInfosByTag(WorkingOrderDownloadPersistWorker.WORKING_ORDER_DOWNLOAD_WORKER).get()
        assertTrue(download.any { !it.state.isFinished })
        assertEquals(ListenableWorker.Result.success(), env.await {
            TestListenableWorkerBuilder<WorkingOrderDownloadPersistWorker>(list).setWorkerFactory(KoinWorkerFactory()).build().doWork()
        })

        val stored = Realm.getDefaultInstance().use { r -> r.where(WorkingOrderEntry::class.java).findAll().map { it.id to it.shortDesc } }
        assertEquals(listOf("7001-1" to "Gerüst stellen Nordseite", "7002-1" to "Aufmaß"), stored.sortedBy { it.first })
    }


    @Test
    fun theAllTabShowsThePlannedWorkingOrdersAndTheSearchNarrowsThem() {
        env.await { get<WorkingOrderRepository>(WorkingOrderRepository::class.java).sync() }
        // Both of the seed's orders planned.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { r.where(WorkingOrderEntry::class.java).findAll().forEach { it.apiState = 3 } } }
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        fun rows() = list.findViewById<View>(R.id.pager).all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        idleUntil { "Aufmaß" in rows() && "Gerüst stellen Nordseite" in rows() }
        assertTrue(rows().containsAll(listOf("Aufmaß", "Gerüst stellen Nordseite")))

        list.searchView!!.setQuery("Aufmaß", false)
        idleUntil { "Gerüst stellen Nordseite" !in rows() }
        assertTrue("Aufmaß" in rows() && "Gerüst stellen Nordseite" !in rows())
    }
}
