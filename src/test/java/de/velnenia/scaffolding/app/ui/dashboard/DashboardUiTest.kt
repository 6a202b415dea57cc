/*
 * Opens the dashboard from the working order list's drawer and checks its tiles. It checks which
 * tiles appear for the permissions set in start, the counts they show from the local store, how
 * they are drawn, and that a tile opens its screen. Employees and customers are synced first so
 * the counts have data.
 */
package de.velnenia.scaffolding.app.ui.dashboard

import de.velnenia.scaffolding.app.ui.all
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.syncEmployeesWithState
import de.velnenia.scaffolding.app.ui.waitUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.MaterialShapeDrawable
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardUiTest : LoggedInTest() {
    @Before
    fun start() {
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        setPermissions(listOf("wo_show_all", "view_dashboard", "adm_emp_view", "adm_cust"))
    }

    /**
     * Returns the fill colour of a MaterialShapeDrawable, unwrapping any DrawableWrapper layers
     * around it by recursion; any other drawable, or null, gives null.
     */
    private fun fill(d: Drawable?): Int? = when (d) {
        is MaterialShapeDrawable -> d.fillColor?.defaultColor
        is DrawableWrapper -> fill(d.drawable)
        else -> null
    }

    @Test
    fun theDrawerOpensTheDashboardWhoseTilesCountTheStoreAndOpenTheirScreens() {
        env.await { syncEmployeesWithState(); downloadPersistCustomersByChanged(CustomerType.Customer, true) }
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        list.navigationView.menu.performIdentifierAction(R.id.dashboard, 0)
        // Runs the main-looper tasks due within 300 ms of virtual time before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val toDashboard = shadowOf(list).nextStartedActivity
        assertEquals(ActivityState.DashboardState, toDashboard.getParcelableExtra<ActivityState>("state"))

        // The dashboard activity is built from the intent the drawer started.
        val dashboard = Robolectric.buildActivity(MainActivity::class.java, toDashboard).setup().get()
        val root = dashboard.findViewById<View>(android.R.id.content)
        fun tiles() = root.all().filterIsInstance<TextView>().filter { it.id == R.id.title }
        waitUntil { tiles().isNotEmpty() }
        // Profile needs no permission; the seed has three employees and two customers.
        assertEquals(listOf("Profil", "Mitarbeiter (3)", "Kunden (2)"), tiles().map { it.text.toString() })
        // each tile is drawn: shown, with a size, its white title on the tile's own colour
        for (tile in tiles()) {
            // The title's grandparent must be the card; any other layout makes this cast throw.
            val card = tile.parent.parent as MaterialCardView
            assertTrue(tile.isShown && tile.width > 0 && tile.height > 0 && card.width > 0 && card.height > 0)
            // The title's colour must differ from the card's colour so the title does not blend
            // into the tile.
            assertNotEquals(tile.currentTextColor, card.cardBackgroundColor.defaultColor)
            // what the card draws beneath the title is filled with that colour
            assertEquals(card.cardBackgroundColor.defaultColor, fill(card.background))
        }

        (tiles()[1].parent as View).let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }.performClick()
        // Clicking the employee tile, through the nearest ancestor of its title that has a click
        // listener, must open the employee list.
        assertEquals(ActivityState.EmployeeListState, shadowOf(dashboard).nextStartedActivity.getParcelableExtra<ActivityState>("state"))
    }
}
