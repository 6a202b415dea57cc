/*
 * Wraps the supplier download in sync-state tracking under the SUPPLIERS key: the state is marked
 * running first, then set from the response.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.ui.dialogs.SyncStateKey

private suspend fun syncSuppliers() = downloadPersistCustomersByChanged(CustomerType.Supplier, true)
suspend fun syncSuppliersWithState() {
    SyncState.markAsRunning(SyncStateKey.SUPPLIERS)
    // Because of apply, this is the response; the function itself returns Unit.
    syncSuppliers().apply {
        SyncState.markBasedOnResponse(SyncStateKey.SUPPLIERS, this)
    }
}
