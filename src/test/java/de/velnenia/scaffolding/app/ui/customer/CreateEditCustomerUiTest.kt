/*
 * Creates a customer through the form, then opens the customer administration list and checks that
 * the new customer is shown there beside the seeded ones.
 */
package de.velnenia.scaffolding.app.ui.customer

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreateEditCustomerUiTest : LoggedInTest() {
    @Test
    fun aCreatedCustomerIsListedByItsNameAfterTheNextSync() {
        val screen = openState(ActivityState.CreateCustomerState(CustomerType.Customer))
        // Matches an input by its hint exactly; first throws when none fits.
        fun input(title: Int) = screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextInputLayout>()
            .first { it.hint.toString() == screen.getString(title) }
        input(R.string.name).editText!!.setText("Gerüstbau Kai")
        input(R.string.city).editText!!.setText("Kiel")
        shadowOf(screen).clickMenuItem(1)
        // The list is opened only after the form is finishing.
        waitUntil { screen.isFinishing }

        // The customer list syncs the customers; the new one keeps its name next to the others.
        val list = openState(ActivityState.CustomerAdministrationState)
        waitUntil { "Gerüstbau Kai" in list.texts() }

        val shown = list.texts()
        // The new name must be shown both as entered and in upper case, and the seeded BAUHAUS
        // NORD must be shown too; containsAll ignores order and any other rows.
        assertTrue(shown.toString(), shown.containsAll(listOf("GERÜSTBAU KAI", "Gerüstbau Kai", "BAUHAUS NORD")))
    }
}
