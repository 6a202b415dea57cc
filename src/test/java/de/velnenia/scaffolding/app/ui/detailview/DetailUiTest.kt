/*
 * Opens DetailActivity for a synced working order and for a project. Each test calls
 * startDetailActivity on a plain host activity and builds the detail screen from the intent the
 * host started. The first test checks the working order's texts, that no texts overlap and the
 * tint of the team icon. The second checks the contact events count row and that the toolbar's
 * customer action opens that customer's detail. start sets the permissions before each test.
 */
package de.velnenia.scaffolding.app.ui.detailview

import de.velnenia.scaffolding.app.ui.all
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowToast
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerType
import androidx.work.testing.TestListenableWorkerBuilder
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.workers.ProjectDownloadWorker
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged
import de.velnenia.scaffolding.app.ui.overlappingTexts
import de.velnenia.scaffolding.app.ui.tint
import android.graphics.Color
import android.widget.ImageView
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Before
import de.velnenia.scaffolding.app.database.ContactEventEntry
import io.realm.Realm
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailUiTest : LoggedInTest() {
    @Before
    fun start() {
        setPermissions(listOf("wo_show_all", "adm_wo", "adm_cust", "adm_project_view"))
    }

    @Test
    fun aSyncedWorkingOrdersDetailShowsItsData() {
        // The repository comes from Koin, and its sync fills the local store before the screen
        // opens.
        env.await { get<WorkingOrderRepository>(WorkingOrderRepository::class.java).sync() }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startDetailActivity(RelKeys.forWorkingOrder(7001, 1), DetailFragmentType.WorkingOrder)
        val intent = shadowOf(host).nextStartedActivity
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        val root = detail.findViewById<View>(android.R.id.content)
        // Collects the text of every TextView under the content root.
        fun texts() = root.all().filterIsInstance<TextView>().map { it.text.toString() }
        waitUntil { texts().any { "Gerüst stellen Nordseite" in it } }
        // Joining with | turns each check below into a substring match across all texts and puts
        // every text into the failure message.
        val shown = texts().joinToString("|")
        for (expected in listOf("Gerüst stellen Nordseite", "Fassadengerüst 30 m, Lastklasse 4", "Bauhaus Nord AG", "Am Sandtorkai 5"))
            assertTrue("$expected in $shown", expected in shown)
        // subject over body in each row, the address and link rows one below the other
        assertEquals(listOf<Pair<String, String>>(), detail.overlappingTexts())
        // the state bar's team placeholder shows white on the blue bar
        assertEquals(Color.WHITE, detail.findViewById<ImageView>(R.id.teamComposerIcon).drawable.tint())
    }

    @Test
    fun aProjectsDetailOpensItsCustomerFromTheToolbar() {
        // Runs the project download worker's doWork directly rather than through WorkManager, then
        // downloads the customers, so project 7001 and its customer are in the store.
        env.await { TestListenableWorkerBuilder<ProjectDownloadWorker>(VeroApp.context).build().doWork(); downloadPersistCustomersByChanged(CustomerType.Customer, true) }
        // Inserts one local contact event for project 7001, so the contact events row must count
        // 1.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { it.insert(ContactEventEntry().apply { id = 12; projectNo = 7001 }) } }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startDetailActivity(RelKeys.forProject(7001), DetailFragmentType.Project)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil { detail.texts().any { "Bauhaus Nord AG" in it } }
        // the contact events row: its count over its label
        waitUntil { detail.getString(R.string.toContactEvents) in detail.texts() }
        val label = detail.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { it.text == detail.getString(R.string.toContactEvents) }
        // The count is the subject view beside the label, inside the same parent.
        assertEquals("1", (label.parent as View).findViewById<TextView>(R.id.subject).text.toString())

        shadowOf(detail).clickMenuItem(R.id.toCustomer)
        var state: ActivityState? = null
        // Each nextStartedActivity call takes the next queued intent and returns null when none
        // are left, which ends the sequence; intents without a state extra are skipped, and the
        // first state found is kept.
        waitUntil { generateSequence { shadowOf(detail).nextStartedActivity }.mapNotNull { it.getParcelableExtra<ActivityState>("state") }.firstOrNull()?.also { state = it } != null }
        // The latest toast text is put into the failure message.
        assertEquals("toast: ${ShadowToast.getTextOfLatestToast()}", ActivityState.CustomerDetailState(501, "BAUHAUS NORD"), state)
    }
}
