/*
 * Opens the default Realm and asks the adapter to sync the quotation request only when it still
 * needs downloading.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import io.realm.Realm

suspend fun awaitQuotationRequest(requestId: Int, adapter: LiveTickerAdapter) {
    Realm.getDefaultInstance().use { realm ->
        if (needsQuotationRequestDownload(requestId, realm)) adapter.syncQuotationRequest(requestId)
    }
}
