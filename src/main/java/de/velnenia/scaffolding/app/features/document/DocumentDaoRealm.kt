/*
 * Realm-backed DocumentDao for document entries and dynamic documentation schemas and templates.
 * Each suspend method switches to Dispatchers.Main before it queries the realm or hands it to a
 * transaction or await helper. The realm may be null: writes then return without doing anything,
 * and list reads return an empty list or null. getUnsyncedLive falls back to EmptyLiveData. Reads
 * filter on the fields id, offlineId, synced, tag and applicableFor.
 */
package de.velnenia.scaffolding.app.features.document

import androidx.lifecycle.LiveData

import livedata.EmptyLiveData

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.findFirstLiveData

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocumentDaoRealm(val realm: Realm?) :
    DocumentDao {

    override suspend fun insert(vararg entries: DocumentEntry) {
        withContext(Dispatchers.Main) {
            // With no realm the insert is silently skipped, and the caller gets no error.
            val realm = realm ?: return@withContext
            withContext(Dispatchers.Main) { realm.insertTransaction(entries) }
        }
    }

    override suspend fun insertSchemas(vararg entries: DynamicDocumentationSchemaEntry) {
        withContext(Dispatchers.Main) {
            val realm = realm ?: return@withContext
            withContext(Dispatchers.Main) { realm.insertSchemasTransaction(entries) }
        }
    }

    override suspend fun insertTemplates(entries: Array<out DynamicDocumentationTemplateEntry>) {
        withContext(Dispatchers.Main) {
            val realm = realm ?: return@withContext
            withContext(Dispatchers.Main) { realm.insertTemplatesTransaction(entries) }
        }
    }

    /**
     * A null realm gives an empty list instead of null.
     */
    override suspend fun getAllPending(): List<DocumentEntry> =
        realm?.let { withContext(Dispatchers.Main) { findAllPendingAwait(it) } } ?: listOf()

    override suspend fun getByIds(vararg ids: String): List<DocumentEntry> =
        realm?.let { withContext(Dispatchers.Main) { findByIdsAwait(it, ids) } } ?: listOf()

    // Falls back to the offline id when no document has this id.
    override suspend fun getById(id: String) = withContext(Dispatchers.Main) {
        // The offlineId query only runs when the id query returns null. With a null realm both are
        // null, so the result is null.
        realm?.where(DocumentEntry::class.java)?.equalTo("id", id)?.awaitFirst()
            ?: realm?.where(DocumentEntry::class.java)?.equalTo("offlineId", id)?.awaitFirst()
    }

    /**
     * This matches the server id only, unlike getById, which also tries offlineId.
     */
    override fun getByIdLive(docId: String): LiveData<DocumentEntry?> =
        realm?.where(DocumentEntry::class.java)?.equalTo("id", docId).findFirstLiveData()

    override fun getDocumentsLive(relKeys: RelKeys): LiveData<List<DocumentEntry>> =
        DocumentEntry.fetchByKeysLive(relKeys, realm)

    override suspend fun getDocuments(keys: RelKeys) = withContext(Dispatchers.Main) {
        // The qualified receiver binds the call to this DAO rather than to the CoroutineScope
        // receiver of the withContext block.
        this@DocumentDaoRealm.fetchDocumentsByKeys(keys)
    }

    override suspend fun getSchemaById(schemaId: Long) = withContext(Dispatchers.Main) {
        realm?.where(DynamicDocumentationSchemaEntry::class.java)?.equalTo("id", schemaId)
            ?.awaitFirst()
    }

    override suspend fun getSchemas(relType: RelType): List<DynamicDocumentationSchemaEntry> =
        withContext(Dispatchers.Main) {
            // applicableFor is matched with the raw type wrapped in pipes. For example, a raw type
            // "job" matches "|job|site|" but not "|jobsite|", because the delimiters stop
            // partial-name hits.
            realm?.where(DynamicDocumentationSchemaEntry::class.java)
                ?.contains("applicableFor", "|${relType.rawType}|")?.awaitAll()
                ?: listOf()
        }

    override suspend fun getUnsynced(): List<DocumentEntry> = withContext(Dispatchers.Main) {
        val realm = realm ?: return@withContext listOf()
        // Returns every document whose synced flag is false, whatever its tag.
        realm.where(DocumentEntry::class.java).equalTo("synced", false).awaitAll()
    }

    override suspend fun getUnsyncedForTag(tag: String): List<DocumentEntry> {
        return withContext(Dispatchers.Main) {
            val realm = realm ?: return@withContext listOf()
            // The two equalTo calls are combined with AND, so only unsynced entries with exactly
            // this tag match.
            realm.where(DocumentEntry::class.java).equalTo("synced", false).equalTo("tag", tag)
                .awaitAll()
        }
    }

    /**
     * Falls back to EmptyLiveData so callers still get a LiveData when there is no realm.
     */
    override fun getUnsyncedLive(): LiveData<List<DocumentEntry>> =
        realm?.where(DocumentEntry::class.java)?.equalTo("synced", false)?.findAllLiveData()
            ?: EmptyLiveData.create()

    /**
     * This is the live counterpart of getSchemas and uses the same pipe-delimited match.
     */
    override fun getSchemasLive(relType: RelType): LiveData<List<DynamicDocumentationSchemaEntry>> =
        realm?.where(DynamicDocumentationSchemaEntry::class.java)
            ?.contains("applicableFor", "|${relType.rawType}|").findAllLiveData()

    override suspend fun markInactiveDocuments(
        localList: List<DocumentEntry>,
        fromServer: List<DocumentEntry>
    ) {
        // contains relies on DocumentEntry equality. For local [A, B, C] and server [A, C], only B
        // is kept and marked inactive.
        val filtered = localList.filter { !fromServer.contains(it) }
        // The flag is changed on the passed objects before the realm check. With a null realm they
        // end up inactive in memory but nothing is persisted.
        filtered.forEach { it.active = false }
        withContext(Dispatchers.Main) {
            val realm = realm ?: return@withContext
            withContext(Dispatchers.Main) { realm.markInactiveDocumentsTransaction(filtered) }
        }
    }

    override suspend fun delete(id: String, entry: DocumentEntry?) {
        withContext(Dispatchers.Main) {
            val realm = realm ?: return@withContext
            // Both the id and the optional entry are handed to the delete helper.
            withContext(Dispatchers.Main) { deleteDocumentAwait(realm, id, entry) }
        }
    }

    override suspend fun deleteSchemas(removedSchemaIds: List<Long>) {
        withContext(Dispatchers.Main) {
            val realm = realm ?: return@withContext
            // With a null realm the removed schema ids are ignored.
            withContext(Dispatchers.Main) { deleteSchemasAwait(realm, removedSchemaIds) }
        }
    }
}
