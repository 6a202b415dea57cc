/*
 * Checks the address administration screen against LoggedInTest's default seed. The first test
 * covers which customer names and addresses the first tab shows. The second covers how the tabs,
 * the subtitle count and the create button change when only supplier, address and create
 * permissions are set. Each test opens the state through openState and waits for an expected text
 * before asserting.
 */
package de.velnenia.scaffolding.app.ui.addressadministration

import com.getbase.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddressAdministrationUiTest : LoggedInTest() {
    @Test
    fun theCustomerTabListsTheServersCustomersWithTheirAddress() {
        val screen = openState(ActivityState.CustomerAdministrationState)

        waitUntil { "BAUHAUS NORD" in screen.texts() }

        val shown = screen.texts()
        // The address is expected as street, postcode and city joined by ", ". Printing all shown
        // texts as the message makes a failure show what was on screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("BAUHAUS NORD", "Bauhaus Nord AG", "Hafenstraße 1, 20457, Hamburg", "WOHNBAU SUED")))
        // The supplier is on its own tab.
        assertFalse(shown.toString(), "STAHLROHR" in shown)
    }

    @Test
    fun withoutTheCustomerTabTheFirstTabIsTheSuppliersInTitleCountAndNewEntry() {
        // Set before the screen opens, so its tabs are built from these three permissions alone.
        Prefs.permissions = setOf(Permission.adm_suppliers, Permission.adm_address, Permission.adm_cust_create)
        val screen = openState(ActivityState.CustomerAdministrationState)
        waitUntil { "STAHLROHR" in screen.texts() }

        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Lieferanten", "Adressen"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The subtitle carries the count of the first tab's entries, here one supplier,
        // "STAHLROHR".
        assertEquals("1", screen.supportActionBar!!.subtitle.toString())
        screen.window.decorView.all().filterIsInstance<FloatingActionButton>()
            .single { it.title == screen.getString(R.string.createEntry) }.performClick()
        // The create button started on the supplier tab must open the create screen for a
        // supplier, passed as the parcelable extra "state".
        assertEquals(ActivityState.CreateCustomerState(CustomerType.Supplier),
            shadowOf(screen).nextStartedActivity.getParcelableExtra<ActivityState>("state"))
    }
}
