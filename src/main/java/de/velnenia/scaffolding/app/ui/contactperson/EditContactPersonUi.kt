/*
 * Edit screen for one stored contact person, looked up by id. createView builds the form and
 * starts updateUi, which fills the fields. onViewCreated then wires the customer selector. Both
 * steps run as coroutines in the activity's lifecycle scope and read the shared views field. The
 * done toolbar action calls editContactPersonOverNetwork.
 */
package de.velnenia.scaffolding.app.ui.contactperson

import android.os.Bundle
import android.widget.ScrollView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.contactperson.editContactPersonOverNetwork
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.features.contactPerson.ContactPersonRepository
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.setupCustomerSelectDialog

import kotlin.properties.Delegates

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.AnkoContext

import org.koin.core.component.inject

class EditContactPersonUi(val id: String) : UI() {
    /**
     * Assigned in createView. Any read before that throws IllegalStateException, so the coroutines
     * that use it must start after createView.
     */
    var views by Delegates.notNull<CreateEditContactPersonViews>()
    /**
     * Holds an empty default entry until updateUi replaces it with the fetched record.
     */
    var contactPerson = ContactPersonEntry()
    private val customerRepo by inject<CustomerRepository>()
    private val contactPersonRepository by inject<ContactPersonRepository>()

    /**
     * Tapping the check item runs editContactPersonOverNetwork on this screen.
     */
    override fun createMenu(activity: MainActivity) = listOf<ToolbarItem>(
        RegularToolbarItem(R.string.done, R.drawable.check) { editContactPersonOverNetwork() }
    )

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        super.onViewCreated(act, bundle)
        setCustomerRowClickListener()
    }

    override fun createView(ui: AnkoContext<MainActivity>): ScrollView {
        ui.setToolbarTitle(R.string.editContactPerson)
        // Only the part before the first dash is parsed, e.g. "12-ab" gives 12. A non-numeric
        // prefix throws NumberFormatException.
        views = ui.createViews(id.split("-")[0].toInt())
        updateUi()
        return views.root
    }

    private fun setCustomerRowClickListener() {
        // The sorted customer list is loaded inside a lifecycle-bound coroutine. If
        // selectedCustomer is null, no dialog is set up.
        act.lifecycleScope.launch {
            views.selectedCustomer?.apply {
                setupCustomerSelectDialog(customerRepo.getSortedByName())
            }
        }
    }

    /**
     * Returns the launched Job so a caller can join or cancel the refresh.
     */
    fun updateUi(): Job = act.lifecycleScope.launch {
        // Find contact person in database
        val newContactPerson = contactPersonRepository.fetchById(id)
        if (newContactPerson == null) {
            Toast.makeText(act, R.string.databaseError, Toast.LENGTH_SHORT).show()
            // Closes the activity so a record that could not be found is never edited.
            act.finish()
            return@launch
        }
        contactPerson = newContactPerson

        // Set contact person name as toolbar title
        act.supportActionBar?.title = newContactPerson.combinedName

        // Update title & contact person data UI
        views.apply {
            // Blank values are skipped, so those fields keep whatever the form already shows.
            if (newContactPerson.personalTitle.isNotBlank()) personalTitle setText newContactPerson.personalTitle
            if (newContactPerson.jobTitle.isNotBlank()) jobTitle setText newContactPerson.jobTitle
            if (newContactPerson.firstName.isNotBlank()) firstName setText newContactPerson.firstName
            if (newContactPerson.lastName.isNotBlank()) lastName setText newContactPerson.lastName
            if (newContactPerson.phone.isNotBlank()) {
                // A number containing "+" goes to the country picker as a full number, e.g.
                // "+4930123". Otherwise, e.g. "030123", it goes to the plain phone field.
                if (newContactPerson.phone.contains("+")) phone.countryPicker.setFullNumber(newContactPerson.phone)
                else phone.phone setText newContactPerson.phone
            }
            if (newContactPerson.cell.isNotBlank()) {
                if (newContactPerson.cell.contains("+")) cell.countryPicker.setFullNumber(newContactPerson.cell)
                else cell.phone setText newContactPerson.cell
            }
            if (newContactPerson.fax.isNotBlank()) fax setText newContactPerson.fax
            if (newContactPerson.email.isNotBlank()) email setText newContactPerson.email
            if (newContactPerson.street.isNotBlank()) street setText newContactPerson.street
            if (newContactPerson.postalCode.isNotBlank()) postalCode setText newContactPerson.postalCode
            if (newContactPerson.city.isNotBlank()) city setText newContactPerson.city
            if (newContactPerson.notes.isNotBlank()) notes setText newContactPerson.notes
        }
    }
}
