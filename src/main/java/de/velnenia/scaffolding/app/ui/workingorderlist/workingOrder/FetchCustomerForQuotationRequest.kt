/*
 * Suspends to look up a customer by passing the customer number unchanged to
 * CustomerEntry.fetchByKnr.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.app.database.CustomerEntry

internal suspend fun fetchCustomerForQuotationRequest(customerNumber: Long): CustomerEntry? =
    CustomerEntry.fetchByKnr(customerNumber)
