/*
 * Describes local storage for documentation entries, schemas and templates. Documents are looked
 * up by id, by relation keys or by sync state. Suspend calls serve one-off reads, and LiveData
 * variants serve observers. Schemas are looked up by relation type or by id.
 */
package de.velnenia.scaffolding.app.features.document

import androidx.lifecycle.LiveData

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType

interface DocumentDao {

    /**
     * The vararg lets one call store any number of entries.
     */
    suspend fun insert(vararg entries: DocumentEntry)

    suspend fun getAllPending(): List<DocumentEntry>

    suspend fun getDocuments(keys: RelKeys): List<DocumentEntry>

    suspend fun getByIds(vararg ids: String): List<DocumentEntry>

    /**
     * Observable counterpart of getUnsynced; it returns LiveData at once instead of suspending.
     */
    fun getUnsyncedLive(): LiveData<List<DocumentEntry>>

    suspend fun getUnsynced(): List<DocumentEntry>

    suspend fun getUnsyncedForTag(tag: String): List<DocumentEntry>

    fun getDocumentsLive(keys: RelKeys): LiveData<List<DocumentEntry>>

    /**
     * Returns null when no document has the given id.
     */
    suspend fun getById(id: String): DocumentEntry?

    fun getByIdLive(id: String): LiveData<DocumentEntry?>

    /**
     * entry is nullable, so a caller may pass only the id.
     */
    suspend fun delete(id: String, entry: DocumentEntry?)

    /**
     * Takes both the stored list and the server's list, so an implementation can compare the two.
     */
    suspend fun markInactiveDocuments(localList: List<DocumentEntry>, fromServer: List<DocumentEntry>)

    suspend fun insertTemplates(templates: Array<out DynamicDocumentationTemplateEntry>)

    suspend fun getSchemas(type: RelType): List<DynamicDocumentationSchemaEntry>

    fun getSchemasLive(type: RelType): LiveData<List<DynamicDocumentationSchemaEntry>>

    /**
     * Nullable, so a missing schema id gives null rather than an exception.
     */
    suspend fun getSchemaById(id: Long): DynamicDocumentationSchemaEntry?

    suspend fun deleteSchemas(schemaIds: List<Long>)

    suspend fun insertSchemas(vararg schemas: DynamicDocumentationSchemaEntry)
}
