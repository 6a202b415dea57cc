/*
 * Declares the remote operations for documentation entries: loading one document by schema and
 * entity type, listing schemas for a relation type, listing documents for relation keys, and
 * replacing a document's labels or permission groups.
 */
package de.velnenia.scaffolding.app.features.document

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.rest.ApiResponse

interface DocumentApi {

    suspend fun fetchById(entityType: String, schemaId: Long): ApiResponse<DocumentEntry>

    suspend fun fetchSchemas(type: RelType): ApiResponse<List<DynamicDocumentationSchemaEntry>>

    suspend fun fetchDocuments(keys: RelKeys, allowCache: Boolean): ApiResponse<List<DocumentEntry>>

    /**
     * Both update calls answer with ApiResponse<Boolean>; the Fuel implementation yields true on
     * success and an error response otherwise.
     */
    suspend fun updateLabels(documentId: String, labelIds: List<Long>): ApiResponse<Boolean>

    suspend fun updatePermissions(documentId: String, groupIds: List<Long>): ApiResponse<Boolean>
}
