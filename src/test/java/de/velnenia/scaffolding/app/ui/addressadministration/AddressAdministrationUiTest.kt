package de.velnenia.scaffolding.app.ui.addressadministration

import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddressAdministrationUiTest : LoggedInTest() {
    @Test
    fun theCustomerTabListsTheServersCustomersWithTheirAddress() {
        val screen = openState(ActivityState.CustomerAdministrationState)

        waitUntil { "BAUHAUS NORD" in screen.texts() }

        val shown = screen.texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("BAUHAUS NORD", "Bauhaus Nord AG", "Hafenstraße 1, 20457, Hamburg", "WOHNBAU SUED")))
        // The supplier is on its own tab.
        assertFalse(shown.toString(), "STAHLROHR" in shown)
    }
}
