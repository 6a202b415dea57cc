/*
 * Tests the customer detail screen: its contact-person and files tabs, toolbar and button colours
 * measured from drawn pixels, and the sync of customers by change. seed loads the default backend
 * seed file and stamps address 502 with an editedOn two days in the past. start runs the by-change
 * customer sync before every test. The last test rewinds the last-sync date and empties the local
 * customer store, then checks which customers the sync returns.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.detail

import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.Toolbar
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.ui.tint
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.graphics.Rect
import com.getbase.floatingactionbutton.FloatingActionButton
import com.getbase.floatingactionbutton.FloatingActionsMenu
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.contrast
import de.velnenia.scaffolding.app.ui.drawnColours
import com.google.gson.JsonParser
import de.velnenia.scaffolding.app.database.CustomerEntry
import io.realm.Realm
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import org.joda.time.DateTime
import server.BackendServer
import java.io.File
import java.time.Instant
import java.time.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class CustomerDetailUiTest : LoggedInTest() {
    // Wohnbau Süd GmbH was edited on the server two days ago.
    override fun seed(): String = JsonParser.parseString(File(BackendServer.DEFAULT_SEED).readText()).asJsonObject.apply {
        // Truncating to whole seconds makes Instant.toString give a timestamp with no fractional
        // part, for example "…T09:15:30Z".
        getAsJsonArray("addresses").first { it.asJsonObject["id"].asInt == 502 }.asJsonObject
            .addProperty("editedOn", Instant.now().minus(2, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString())
    }.toString()

    @Before
    fun start() {
        env.await { downloadPersistCustomersByChanged(CustomerType.Customer) }
    }

    /**
     * Native graphics mode lets drawnColours read real pixels. The fixed 360x640dp xxhdpi screen
     * gives the layout checks fixed sizes to measure against.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theContactsTabListsTheCustomersContactPersonsAndTheFilesTabsAddButtonSitsBottomRight() {
        setPermissions(listOf("adm_cust", "adm_cust_files"))
        val screen = openState(ActivityState.CustomerDetailState(501, "Bauhaus Nord AG"))
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        // Waiting for more than one tab means the tabs have been added before one is picked by its
        // title.
        waitUntil { tabs.tabCount > 1 }

        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == screen.getString(R.string.contactPersons) }.select()
        waitUntil { screen.texts().any { "Krause" in it } }

        assertTrue(screen.texts().toString(), screen.texts().any { "Eva" in it && "Krause" in it })
        // the back arrow shows white on the blue bar
        assertEquals(Color.WHITE, screen.findViewById<Toolbar>(R.id.toolbar).navigationIcon!!.tint())

        // the files tab's add menu sits at the bottom right, clear of the file rows
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == screen.getString(R.string.files) }.select()
        // The menu is measured only after it is laid out with a nonzero width.
        waitUntil { screen.findViewById<View>(R.id.fab_menu)?.width ?: 0 > 0 }
        val fab = screen.findViewById<View>(R.id.fab_menu)
        val page = fab.parent as View
        // The menu must be narrower than its page, and its gaps to the right and bottom edges must
        // each be smaller than its own width. For example, a 168px-wide menu ending at right 1032
        // on a 1080px page leaves a 48px gap, which passes.
        assertTrue("${fab.left},${fab.top} ${fab.width}x${fab.height} in ${page.width}x${page.height}",
            fab.width < page.width && page.width - fab.right < fab.width && page.height - fab.bottom < fab.width)

        // opened, the menu's small buttons each carry a label and an icon that stands out from the button
        (fab as FloatingActionsMenu).expand()
        waitUntil { screen.getString(R.string.fromCamera) in screen.texts() }
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf(screen.getString(R.string.fromCamera), screen.getString(R.string.fromGallery))))
        // 12dp in pixels: at xxhdpi the density is 3.0, giving 36px. Each button is therefore
        // sampled in a 72x72px square around its centre, where the icon sits.
        val icon = (12 * screen.resources.displayMetrics.density).toInt()
        // Only buttons with a title are checked, so these are the menu's labelled small buttons.
        for (button in fab.all().filterIsInstance<FloatingActionButton>().filter { it.title != null }) {
            val (face, mark) = button.drawnColours(Rect(button.width / 2 - icon, button.height / 2 - icon, button.width / 2 + icon, button.height / 2 + icon))
            // Face and icon colours need a contrast ratio of at least 3.0, and the button's title
            // names the failing button.
            assertTrue(button.title, contrast(face, mark) >= 3.0)
        }
    }

    @Test
    fun aSyncByChangeFetchesTheCustomersEditedSinceTheLastSync() {
        // The last customer sync was a week ago; the store holds none of its customers.
        Prefs.lastCustomerChangedDate = DateTime.now().minusDays(7).convert(DisplayOption.ServerDay)
        // Emptying the local customers means the sync in this test starts from an empty store.
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.delete(CustomerEntry::class.java) } }

        val synced = env.await { downloadPersistCustomersByChanged(CustomerType.Customer) }

        // Only customer 502, stamped in seed as edited two days ago, is expected within the last
        // week. The response body must list it alone.
        assertEquals(listOf("Wohnbau Süd GmbH"), synced.bodyOrNull?.map { it.name })
    }
}
