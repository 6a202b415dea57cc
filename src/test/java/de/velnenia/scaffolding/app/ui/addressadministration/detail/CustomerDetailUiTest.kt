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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerDetailUiTest : LoggedInTest() {
    @Before
    fun start() {
        env.await { downloadPersistCustomersByChanged(CustomerType.Customer) }
    }

    @Test
    fun theContactsTabListsTheCustomersContactPersons() {
        val screen = openState(ActivityState.CustomerDetailState(501, "Bauhaus Nord AG"))
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        waitUntil { tabs.tabCount > 1 }

        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == screen.getString(R.string.contactPersons) }.select()
        waitUntil { screen.texts().any { "Krause" in it } }

        assertTrue(screen.texts().toString(), screen.texts().any { "Eva" in it && "Krause" in it })
    }
}
