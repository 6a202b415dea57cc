/*
 * Converts a stored customer entry into a plain id-and-name value, using its knr as the id.
 */
package de.velnenia.scaffolding.app.features.workingOrder

import de.velnenia.scaffolding.app.database.CustomerEntry

data class Customer(
        val id: Int,
        val name: String
) {
    companion object {
        fun fromCustomerEntry(customerEntry: CustomerEntry) = Customer(customerEntry.knr, customerEntry.name)
    }
}
