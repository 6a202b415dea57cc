/*
 * Fetches the default documents, maps each entry and inserts or updates the results, as a
 * suspending SyncAdapter extension.
 */
package de.velnenia.scaffolding.app.network.workflowautomation

import com.github.kittinunf.fuel.Fuel
import de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentParentMapper
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.awaitListOf
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait

suspend fun SyncAdapter.syncDefaultDocuments() {

    // If awaitListOf yields null, the safe calls skip both mapping and storing, so nothing is
    // written.
    Fuel.get("documentation/defaultDocuments")
            .awaitListOf<DefaultDocumentParentMapper>()
            ?.map {
                it.mapped()
            }
            ?.insertOrUpdateAllAwait()

}
