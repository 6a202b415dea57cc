package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.workflowautomation.syncWorkflowAutomations

/**
 * Runs the workflow automation synchronization process.
 *
 * Calls [syncWorkflowAutomations].
 */
suspend fun runWorkflowAutomationSync(adapter: SyncAdapter) {
    // The adapter is passed through unchanged, and exceptions are not caught.
    adapter.syncWorkflowAutomations()
}
