/*
 * Passes each customer picked from a list row to EditProjectUI.setCustomer; invoke only delegates
 * to the private handler.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import de.velnenia.scaffolding.app.database.CustomerEntry

class CustomerRowSelectionListener(
	private val ui: EditProjectUI
) : (CustomerEntry) -> Unit {

	override fun invoke(customer: CustomerEntry) {
		onCustomerSelected(customer)
	}

	private fun onCustomerSelected(customer: CustomerEntry) {
		ui.setCustomer(customer)
	}
}
