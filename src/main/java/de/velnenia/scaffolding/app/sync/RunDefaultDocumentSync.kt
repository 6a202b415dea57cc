package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.workflowautomation.syncDefaultDocuments

/**
 * Runs the default document synchronization process.
 *
 * Calls [syncDefaultDocuments].
 */
suspend fun runDefaultDocumentSync(adapter: SyncAdapter) {
    // The adapter is passed through unchanged, and exceptions are not caught.
    adapter.syncDefaultDocuments()
}
