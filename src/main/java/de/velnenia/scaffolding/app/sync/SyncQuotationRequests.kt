/*
 * A SyncAdapter extension that passes the adapter itself to downloadQuotationRequests.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.downloadQuotationRequests

suspend fun SyncAdapter.syncQuotationRequests() {
    downloadQuotationRequests(this)
}
