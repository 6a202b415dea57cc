/*
 * Drives the planned-working-order list from the drawer through to a verdict on the order's
 * detail, under Robolectric, against a backend seeded with three photos. seed rewrites the default
 * seed, start sets the employee and the permissions, and the test syncs working orders before any
 * screen opens, because the list reads what the sync stored. Each activity is built from the
 * intent the previous screen recorded. The detail's result is handed back to the list by hand
 * before the row's state icon is checked.
 */
package de.velnenia.scaffolding.app.ui.nkgi

import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.waitUntil
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** Drawer, NKGI: my planned working orders; the detail shows the working order's photos and takes a yes/no verdict. */
@RunWith(RobolectricTestRunner::class)
class NkgiTest : LoggedInTest() {
    override fun seed(): String {
        // For it = 1 the record is fid 801 with path files/raw/801/foto1.jpg; the three records
        // are joined with commas and all relate to key 7001-1.
        val photos = (1..3).joinToString(",") {
            """{"fid": 80$it, "rel_type": "ktr-aanr", "rel_key": "7001-1", "filename": "foto$it.jpg", "filepath": "files/raw/80$it/foto$it.jpg", "mime_type": "image/jpeg"}"""
        }
        // String.replace swaps every occurrence of the empty files array, so the seed must spell
        // it exactly this way, with one space after the colon, or no photos are added.
        return File(BackendServer.DEFAULT_SEED).readText().replace("\"files\": []", "\"files\": [$photos]")
    }

    @Before
    fun start() {
        Prefs.pnr = 1001
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        // Replaces the granted permissions with wo_show_all alone.
        setPermissions(listOf("wo_show_all"))
    }

    @Test
    fun theListShowsMyWorkingOrderAndTakesTheVerdictOfItsDetail() {
        env.await { GlobalContext.get().get<WorkingOrderRepository>().sync() }
        val home = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        // Triggering the drawer item records an activity start on the home screen; idling the main
        // looper for 300 ms lets posted work run, so the started intent is there to read.
        home.navigationView.menu.performIdentifierAction(R.id.nkgiWorkingOrders, 0)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val list = Robolectric.buildActivity(MainActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(home.navigationView.menu.findItem(R.id.nkgiWorkingOrders).title.toString(), list.supportActionBar!!.title.toString())
        // The first RecyclerView under the content root is taken as the list.
        val rows = list.findViewById<android.view.View>(android.R.id.content).all().filterIsInstance<RecyclerView>().first()
        // Robolectric does not lay views out here on its own, so each poll measures with
        // unspecified specs and lays the list out at 1000 by 2000, which makes the bound rows
        // appear as children.
        fun layOut() = rows.run { measure(0, 0); layout(0, 0, 1000, 2000) }
        waitUntil { layOut(); rows.childCount > 0 }
        // The list must hold exactly one row.
        assertEquals(1, rows.childCount)

        rows.getChildAt(0).performClick()
        // The row starts the detail for a result; the recorded intent is kept so the result can be
        // returned to the list later.
        val toDetail = shadowOf(list).nextStartedActivityForResult
        val detail = Robolectric.buildActivity(MainActivity::class.java, toDetail.intent).setup().get()
        // The button is matched against the yes string read from resources; first throws if no
        // button carries it.
        val yes = detail.findViewById<android.view.View>(android.R.id.content).all().filterIsInstance<Button>().first { it.text == detail.getString(R.string.yes) }
        waitUntil { yes.isShown }
        yes.performClick()
        // Answering yes finishes the detail.
        assertTrue(detail.isFinishing)

        // Activities built separately do not pass results to each other, so the detail's result
        // code and data are delivered to the list by hand.
        shadowOf(list).receiveResult(toDetail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        fun verdict() = rows.getChildAt(0).findViewById<ImageView>(R.id.state)
        // The row is laid out again on every poll until its state icon has a drawable, which it
        // gets after the list has processed the result.
        waitUntil { layOut(); verdict().drawable != null }
        val verdict = verdict()
        assertTrue(verdict.isShown)
        assertNotNull(verdict.drawable)
    }
}
