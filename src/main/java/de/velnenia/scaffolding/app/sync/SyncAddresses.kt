/*
 * Syncs address records by calling downloadPersistCustomersByChanged with CustomerType.Address and
 * true.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged

suspend fun syncAddresses() = downloadPersistCustomersByChanged(CustomerType.Address, true)
