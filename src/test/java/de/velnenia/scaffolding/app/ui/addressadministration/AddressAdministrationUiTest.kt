package de.velnenia.scaffolding.app.ui.addressadministration

import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddressAdministrationUiTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        env = BackendEnv()
        env.login("mmueller", "geheim1")
    }

    @After
    fun stop() = env.close()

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
