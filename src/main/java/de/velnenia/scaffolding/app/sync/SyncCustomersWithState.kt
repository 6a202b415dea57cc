/*
 * Wraps the customer download in sync-state tracking under the CUSTOMERS key, marking it running
 * before the call and updating it from the response afterwards.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.ui.dialogs.SyncStateKey

private suspend fun syncCustomers() = downloadPersistCustomersByChanged(CustomerType.Customer, true)
suspend fun syncCustomersWithState() {
        SyncState.markAsRunning(SyncStateKey.CUSTOMERS)
        // Inside apply, this is the download response; the outer function discards it and returns
        // Unit.
        syncCustomers().apply {
            SyncState.markBasedOnResponse(SyncStateKey.CUSTOMERS, this)
        }
    }
