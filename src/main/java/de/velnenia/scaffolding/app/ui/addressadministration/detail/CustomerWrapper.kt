package de.velnenia.scaffolding.app.ui.addressadministration.detail

import de.velnenia.scaffolding.app.database.CustomerEntry

/**
 * The customer tab's state: the customer (null while it is not stored) and the number of its
 * contact events.
 */
data class CustomerWrapper(val customer: CustomerEntry?, val contactEventCount: Long)
