/*
 * Bundles database lists of customers, addresses and employees; addresses use the CustomerEntry
 * type as well.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry

data class DbEntries(
    val customers: List<CustomerEntry>,
    val addresses: List<CustomerEntry>,
    val employees: List<EmployeeEntry>
)
