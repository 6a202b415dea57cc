/*
 * Keeps documentation entries and schemas in step between local storage (dao) and the remote API
 * (api). Reads go to local data first and fall back to the API or reconcile against it. Deletions
 * cascade: each entry's matrix-measurement and measurement children have their reported values
 * removed through the matrix and oversize repositories before the entry itself is deleted. Label
 * and permission changes are written locally only after the API reports success. The companion
 * Koin module provides one shared instance.
 */
package de.velnenia.scaffolding.app.features.document

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.availableActions.model.ActionEnum
import de.velnenia.scaffolding.app.features.matrixmeasurement.MatrixMeasurementRepository
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.combinedLiveDataOf
import io.realm.RealmList
import androidx.lifecycle.LiveData
import org.koin.dsl.module

class DocumentRepository(
    private val dao: DocumentDao,
    private val api: DocumentApi,
    private val projectRepo: ProjectRepository,
    private val matrixRepo: MatrixMeasurementRepository,
    private val oversizeRepo: OversizesRepository
) {

    /**
     * For each entry, the reportedValues of its matrix-measurement children and of its measurement
     * children are collected separately. Children whose reportedValues is null are skipped. These
     * values are deleted through their repositories, and then the entry is deleted by id with no
     * entry object.
     */
    private suspend fun deleteChildrenTransitive(list: List<DocumentEntry>) {
        list.forEach {
            val matrices = it.children.filter { it.isMatrixMeasurement() }
                .mapNotNull { it.reportedValues }.flatten().toTypedArray()
            val oversizes = it.children.filter { it.isMeasurement() }
                .mapNotNull { it.reportedValues }.flatten().toTypedArray()

            matrixRepo.deleteMatrices(*matrices)
            oversizeRepo.deleteOversizes(*oversizes)

            dao.delete(it.id, null)
        }
    }

    suspend fun deleteDocsTransitive(itemIds: Array<String>) {
        // Ids that have no local entry are dropped silently by mapNotNull.
        val list = itemIds.mapNotNull { dao.getById(it) }
        deleteChildrenTransitive(list)
    }


    suspend fun deletePendingDocsTransitive() {
        val list = dao.getAllPending()
        deleteChildrenTransitive(list)
    }

    /**
     * Unlike deletePendingDocsTransitive, this removes only pending entries flagged
     * isInnerDocument and leaves their children's reported values untouched.
     */
    suspend fun deletePendingInnerDocs() {
        val list = dao.getAllPending()
        list.filter { it.isInnerDocument }.forEach {
            dao.delete(it.id, null)
        }
    }

    /**
     * Returns null when projectIds is null. For each project key it uses the local documents or,
     * if there are none, the API body without storing it. A missing body counts as an empty list.
     * The results for all projects are concatenated.
     */
    suspend fun fetchAllSubProjectsDocuments(projectIds: List<Long>?): List<DocumentEntry>? {
        return projectIds?.map { RelKeys.forProject(it) }
            ?.flatMap {
                // falls back to the API when nothing is stored locally
                dao.getDocuments(it).ifEmpty {
                    api.fetchDocuments(it, false).bodyOrNull
                } ?: emptyList()
            }
    }

    /**
     * Each pair's second value is the document id and is used for the local lookup. Ids not found
     * locally are fetched one at a time, and successful bodies are inserted into the dao while
     * errors are dropped. Example: (1,"a") and (2,"b") with only "a" stored fetches "b" and
     * returns [b, a], with fetched entries first.
     */
    suspend fun fetchByIds(idsWithSchemas: Array<Pair<Long,String>>): List<DocumentEntry> {
        val withSchemaIdOnly = idsWithSchemas.map { it.second }
        val list = dao.getByIds(*withSchemaIdOnly.toTypedArray())
        val ids = list.map { it.id }

        val remaining = idsWithSchemas.filter { !ids.contains(it.second) }

        val remainingFetched = remaining.mapNotNull { pair ->
            when (val result = api.fetchById(pair.second, pair.first)) {
                is ApiResponse.Success -> {
                    result.bodyOrNull?.also {
                        dao.insert(it)
                    }
                }
                is ApiResponse.Error -> null
            }
        }

        return remainingFetched + list
    }


    /**
     * Each additional key is an "x-y" string split at '-' into two Longs for a working-order key,
     * so "12-34" becomes forWorkingOrder(12, 34). A non-numeric part or a missing second part
     * throws. The base and additional live lists are merged by combinedLiveDataOf.
     */
    fun fetchLocalDocumentsLiveData(relKeys: RelKeys, additionalRelKeys: List<String>?): LiveData<List<DocumentEntry>> {
        val additionalDocs = additionalRelKeys?.map {
            val ids = it.split('-').map { it.toLong() }
            dao.getDocumentsLive(RelKeys.forWorkingOrder(
                ids[0],
                ids[1]
            ))
        } ?: emptyList()

        return combinedLiveDataOf(dao.getDocumentsLive(relKeys), *additionalDocs.toTypedArray())
    }

    /**
     * Returns null when the project is unknown or has no transitive children, so callers never
     * receive an empty list. The local projectId shadows the parameter and holds the project.
     */
    suspend fun getSubProjectIds(projectId: Long): List<Long>? {
        val projectId = projectRepo.fetchById(projectId) ?: return null
        return projectId.childrenTransitive().map { it.id }.takeIf { it.isNotEmpty() }
    }

    /**
     * Ids with no local entry are skipped. The rest are flagged and written back in a single
     * insert.
     */
    suspend fun markDocsAsNotPending(dtos: Array<String>) {
        val docs = dtos.mapNotNull { dao.getById(it) }.onEach { it.isPending = false }
        dao.insert(*docs.toTypedArray())
    }

    /**
     * Returns without writing when the entry or its availableActions is missing.
     */
    suspend fun removeCopyAction(entryId: String) {
        val documentation = dao.getById(entryId) ?: return
        (documentation.availableActions ?: return).remove(ActionEnum.COPY.name)
        dao.insert(documentation)
    }


    /**
     * Local entries cover the main key and each "x-y" working-order key, parsed as in
     * fetchLocalDocumentsLiveData. If the API returns no body, nothing is reconciled.
     */
    suspend fun syncDocuments(keys: RelKeys, additional: List<String>?) {
        val entries = mutableListOf<DocumentEntry>()
        entries.addAll(dao.getDocuments(keys))
        additional?.forEach {
            val ids = it.split('-').map { it.toLong() }
            entries.addAll(dao.getDocuments(RelKeys.forWorkingOrder(
                ids[0],
                ids[1]
            )))
        }

        val fetched = api.fetchDocuments(keys, additional != null).bodyOrNull ?: return

        dao.markInactiveDocuments(
            entries,
            fetched
        )
    }

    /**
     * On success, local schemas absent from the response (compared by equality through minus) are
     * deleted by id, the response is inserted, and the stored set is re-read as the result. On
     * error, local data is left unchanged.
     */
    suspend fun syncSchemas(relType: RelType): Result<List<DynamicDocumentationSchemaEntry>> {
        return when (val response = api.fetchSchemas(relType)) {
            is ApiResponse.Success -> {
                val local = dao.getSchemas(relType)
                val toDelete = local.minus(response.body)
                dao.deleteSchemas(toDelete.map { it.id })
                dao.insertSchemas(*response.body.toTypedArray())

                Result.success(dao.getSchemas(relType))
            }
            is ApiResponse.Error -> Result.error(response.message)
        }
    }

    /**
     * Returns the API response. A failed call leaves the local labels as they were.
     */
    suspend fun updateLabels(doc: DocumentEntry, labelIds: List<Long>) = api.updateLabels(doc.id, labelIds).also {
        if (it is ApiResponse.Success) {
            doc.labelIds = labelIds.asRealmList()
            dao.insert(doc)
        }
    }

    /**
     * Works like updateLabels but stores group ids.
     */
    suspend fun updatePermissions(doc: DocumentEntry, groupIds: List<Long>) = api.updatePermissions(doc.id, groupIds).also {
        if (it is ApiResponse.Success) {
            doc.groupIds = groupIds.asRealmList()
            dao.insert(doc)
        }
    }


    suspend fun delete(id: String, documentEntry: DocumentEntry) {
        dao.delete(id, documentEntry)
    }

    suspend fun fetchById(id: String): DocumentEntry? {
        return dao.getById(id)
    }

    fun fetchByIdLive(docId: String): LiveData<DocumentEntry?> {
        return dao.getByIdLive(docId)
    }

    suspend fun fetchDocumentsFor(relKeys: RelKeys): List<DocumentEntry>? {
        return dao.getDocuments(relKeys)
    }

    suspend fun fetchSchemaActions(id: Long): RealmList<String>? {
        return dao.getSchemaById(id)?.availableActions
    }

    suspend fun fetchSchemas(relType: RelType): List<DynamicDocumentationSchemaEntry> {
        return dao.getSchemas(relType)
    }

    fun fetchSchemasLive(relType: RelType): LiveData<List<DynamicDocumentationSchemaEntry>> {
        return dao.getSchemasLive(relType)
    }

    suspend fun fetchUnsynced(): List<DocumentEntry> {
        return dao.getUnsynced()
    }

    suspend fun fetchUnsyncedForTag(tag: String): List<DocumentEntry> {
        return dao.getUnsyncedForTag(tag)
    }

    fun fetchUnsyncedLive(): LiveData<List<DocumentEntry>> {
        return dao.getUnsyncedLive()
    }

    suspend fun insert(documentEntry: DocumentEntry) = dao.insert(documentEntry)



    /**
     * The three get() calls resolve the project, matrix-measurement and oversize repositories in
     * constructor order.
     */
    companion object {
        val module = module {
            single {
                DocumentRepository(
                    DocumentDaoRealm(get()),
                    DocumentApiFuel,
                    get(),
                    get(),
                    get()
                )
            }
        }
    }
}
