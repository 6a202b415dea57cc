package de.velnenia.scaffolding.app.activity.workingorderdetail

import android.app.Notification
import android.app.NotificationManager
import android.content.SyncResult
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.syncTasks
import org.koin.core.context.GlobalContext
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.AccountCreator
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.sync.SyncService
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import io.realm.Realm
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class PunchClockTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        env = BackendEnv(
            """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "projects":[{"projectNo":7001,"id":7001,"fiscalYearKey":2024,"projectName":"Speicherstadt Fassade","customerNo":501}],
               "workingOrders":[{"projectNo":7001,"workingOrderNo":1,"uniqueKey":"7001-1","status":3,"plannedDate":"${LocalDate.now()}",
                  "shortDescription":"Gerüst stellen","projectName":"Speicherstadt Fassade","taskName":"MONT","staffPreplanned":[7]}],
               "tasks":[{"task":"MONT","title":"Montage","description":"Gerüst aufbauen","wageType":"MONT","sort":1}]}"""
        )
        env.login("anna", "pw")
        Prefs.loginVerified = true
        setPermissions(listOf("hours_punchclock", "wo_book_without_task", "wo_show_all"))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
    }

    @After
    fun stop() = env.close()

    /** Runs the app's sync adapter as the sync framework does for a requested sync of [type]. */
    private fun sync(type: SyncAdapter.SyncType) {
        Robolectric.buildService(SyncService::class.java).create()
        val extras = Bundle().apply { putInt("4", type.ordinal) }
        val client = VeroApp.context.contentResolver.acquireContentProviderClient("de.beta.veltanex.provider")!!
        env.await { SyncService.sSyncAdapter!!.onPerformSync(AccountCreator.getSyncAccount(VeroApp.context)!!, extras, "de.beta.veltanex.provider", client, SyncResult()) }
    }

    private fun serverEvents(): JSONArray {
        val get = URL(env.server.url() + "v2/hours?date=${LocalDate.now()}").openConnection() as HttpURLConnection
        get.setRequestProperty("Authorization", "Bearer ${Realm.getDefaultInstance().use { OAuthToken.fetchToken(it)!!.access }}")
        return JSONArray(get.inputStream.bufferedReader().readText())
    }

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun startingWorkOnAWorkingOrderIsStoredAndPostedByTheSync() {
        // The list's working orders and the tasks, as the first sync after the login fetches them.
        Robolectric.buildService(SyncService::class.java).create()
        env.await { GlobalContext.get().get<WorkingOrderRepository>().sync(); syncTasks(SyncService.sSyncAdapter!!) }
        val intent = android.content.Intent(VeroApp.context, DetailActivity::class.java)
            .putExtra(DetailActivity.FRAGMENT_TYPE, DetailFragmentType.WorkingOrder)
            .putExtra(DetailActivity.REL_KEYS, RelKeys.forWorkingOrder(7001, 1))
        val screen = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val detail = screen.supportFragmentManager.findFragmentByTag("detail_fragment") as DetailFragment

        detail.detailViews.punchClock.workLayout.performClick()
        fun stored() = Realm.getDefaultInstance().use { r -> r.where(TimeTrackEvent::class.java).findAll().map { "${it.stateEnum} ${it.project}-${it.wo} ${it.task} ${it.synced}" } }
        idleUntil { stored().isNotEmpty() }
        assertEquals(listOf("Work 7001-1 MONT false"), stored())
        // The user is told that the booking runs.
        val booked = shadowOf(VeroApp.context.getSystemService(NotificationManager::class.java)).getNotification(2)
        assertEquals("Speicherstadt Fassade", booked.extras.getString(Notification.EXTRA_TEXT))

        sync(SyncAdapter.SyncType.TimeEntries)
        assertEquals(listOf("Work 7001-1 MONT true"), stored())
        val booking = serverEvents().getJSONObject(0)
        assertEquals(listOf("work", "7001", "1", "MONT"), listOf("status", "ktr", "aanr", "wageType").map { booking.getString(it) })
    }
}
