package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.utilities.Result

/**
 * Runs the document schema synchronization process.
 * Synchronizes the working order document schemas.
 *
 * @param adapter SyncAdapter providing access to repositories
 * @return Result containing list of synced schemas, or error
 */
suspend fun runDocumentSchemaSync(adapter: SyncAdapter): Result<List<DynamicDocumentationSchemaEntry>> {
    val documentRepository = adapter.documentRepository
    // Only working order schemas are synced here. The Result is returned unchanged, so the caller
    // decides how to handle a failure.
    return documentRepository.syncSchemas(RelType.WorkingOrder)
}
