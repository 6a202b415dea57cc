/*
 * Shows the form for creating a contact person under customer knr and prefills it from
 * importContact when one is given. createView builds the views, fills them, and returns the root.
 * onViewCreated then loads customers in a coroutine to set up the selection dialog. The toolbar's
 * done item calls createContactPersonOverNetwork. views must be assigned in createView before
 * anything else reads it.
 */
package de.velnenia.scaffolding.app.ui.contactperson

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.contactperson.createContactPersonOverNetwork
import de.velnenia.scaffolding.app.features.contactPerson.ContactPersonRepository
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.ui.partners.ImportContact
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.setupCustomerSelectDialog

import kotlin.properties.Delegates.notNull
import kotlinx.coroutines.launch

import org.jetbrains.anko.AnkoContext
import org.koin.core.component.inject

class CreateContactPersonUi(
    val knr: Int,
    val importContact: ImportContact?
) : UI() {

    /**
     * Delegates.notNull throws IllegalStateException if this is read before createView assigns it.
     */
    var views: CreateEditContactPersonViews by notNull()

    val repo: ContactPersonRepository by inject()
    val customerRepo: CustomerRepository by inject()

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.createContactPerson)
        views = ui.createViews(knr)
        // Runs after views is assigned because updateUi writes into these fields.
        updateUi()
        return views.root
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        setupCustomerSelection()
    }

    private fun updateUi() {

        // With no importContact the fields keep whatever createViews put there, and blank imported
        // values are skipped so they never overwrite it.
        importContact?.let { c ->
            if (c.givenName.isNotBlank())
                views.firstName.setText(c.givenName)

            if (c.familyName.isNotBlank())
                views.lastName.setText(c.familyName)

            if (c.phoneNumber.isNotBlank()) {
                // A number starting with "+" is handed whole to the country picker, while any
                // other number goes unchanged into the plain phone field.
                if (c.phoneNumber.startsWith("+"))
                    views.phone.countryPicker.setFullNumber(c.phoneNumber)
                else
                    views.phone.phone.setText(c.phoneNumber)
            }

            // The address and email values are tested with isNotNullOrBlank, whereas names and
            // phone use isNotBlank.
            if (c.city.isNotNullOrBlank())
                views.city.setText(c.city)

            if (c.street.isNotNullOrBlank())
                views.street.setText(c.street)

            if (c.postalCode.isNotNullOrBlank())
                views.postalCode.setText(c.postalCode)

            if (c.email.isNotNullOrBlank()) {
                views.email.setText(c.email)
            }
        }
    }

    // Loads the customers in a coroutine tied to the activity and wires up the selection dialog
    private fun setupCustomerSelection() {
        act.lifecycleScope.launch {
            // If the view has no selectedCustomer, the repository is never queried.
            views.selectedCustomer?.apply {
                val cs = customerRepo.getSortedByName()
                setupCustomerSelectDialog(cs)
            }
        }
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        // Tapping done triggers the create call, with no check that the form is filled.
        return listOf(RegularToolbarItem(R.string.done, R.drawable.check) {
            createContactPersonOverNetwork()
        })
    }
}
