/*
 * Downloads workflow automations, converts each parsed entry with mapped() and inserts or updates
 * them, as a suspending SyncAdapter extension.
 */
package de.velnenia.scaffolding.app.network.workflowautomation

import com.github.kittinunf.fuel.Fuel
import de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomationMapper
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.awaitListOf
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait

suspend fun SyncAdapter.syncWorkflowAutomations() {

    // When awaitListOf returns null, no mapping, insert or update runs.
    Fuel.get("workflows/automation")
            .awaitListOf<WorkflowAutomationMapper>()
            ?.map {
                it.mapped()
            }
            ?.insertOrUpdateAllAwait()

}
