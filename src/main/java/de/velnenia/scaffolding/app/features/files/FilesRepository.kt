/*
 * Sits between a local file DAO and a remote file API, serving file and photo lists for projects,
 * scaffolds, working orders and customers and syncing server file records into local storage. For
 * scaffolds, it first resolves the linked working orders through the scaffold and working-order
 * repositories. It then merges DAO LiveData queries for the project, the scaffold and those
 * working orders into one Flow. Sync methods fetch from the API and write results through the DAO,
 * while upload and permission calls pass straight to the API.
 */
package de.velnenia.scaffolding.app.features.files

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import com.github.kittinunf.fuel.core.Request
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.FileEditGroupsResult
import de.velnenia.scaffolding.app.rest.ApiResponse
import org.json.JSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import logging.Log2
import com.google.gson.JsonArray

class FilesRepository(
    private val dao: FileDao,
    private val api: FileApi,
    private val woRepo: WorkingOrderRepository,
    private val scaffoldRepo: ScaffoldRepository
) {

    // Compound keys of all working orders linked to the scaffold given by the keys
    private suspend fun getLinkedWoKeysForScaffold(keys: RelKeys): List<String> {
        val projectId = keys.relKey1
        // A scaffold key without relKey2 fails here with IllegalArgumentException, before any
        // database access.
        val scaffoldId = keys.relKey2 ?: throw IllegalArgumentException("Scaffold relKey2 must not be null")
        val localScaffold = scaffoldRepo.getBy(projectId, scaffoldId)
        // A scaffold missing locally yields no working-order keys, so callers still get project
        // and scaffold entries but none from working orders.
        if (localScaffold == null) {
            Log2.tag(FilesRepository::class.java.simpleName).error("Scaffold cannot be fetched from local database")
            return emptyList()
        }

        val workingOrders = woRepo.getLinkedToScaffold(localScaffold.ktr, localScaffold.intnr)
        return workingOrders.map { RelKeys.forWorkingOrder(it.ktr, it.aanr).compoundKey }
    }

    /**
     * The linked working-order keys are resolved once per call, so working orders linked later are
     * not reflected in the returned Flow until this is called again.
     */
    suspend fun getForScaffoldFlow(keys: RelKeys): Flow<List<WorkingOrderFileEntry>> {
        val woKeys = getLinkedWoKeysForScaffold(keys)
        val woF = dao.getForRelKeysLive(keys).asFlow()
        val linkedWos = dao.getForMultipleRelKeysLive(
            relKeys = woKeys.toTypedArray(),
            relType = RelType.WorkingOrder
        ).asFlow()

        val forProject = dao.getForRelKeysLive(RelKeys.forProject(keys.relKey1)).asFlow()

        // combine emits only after all three sources have emitted once; lists are concatenated as
        // project, scaffold, then working orders, without removing duplicates.
        return combine(forProject, woF, linkedWos) { p, w, linWo -> p + w + linWo }

    }

    /**
     * Merges file entries with photos converted to file entries and returns them sorted; photos
     * whose conversion returns null are dropped.
     */
    suspend fun getMediaForRelKeysTransitive(keys: RelKeys): List<WorkingOrderFileEntry> {
        return when (keys) {
            is RelKeys.Scaffold -> {
                // Only the first emission of each Flow is taken, giving a one-off snapshot; a Flow
                // that ends without emitting counts as an empty list.
                val forScaffold = getForScaffoldFlow(keys).firstOrNull().orEmpty()
                val photos = getPhotosForScaffoldTransitiveFlow(keys).firstOrNull().orEmpty()
                val mappedPhotos = photos.mapNotNull { it.toWorkingOrderFileEntry() }
                (forScaffold + mappedPhotos).sorted()
            }
            else -> {
                // Non-scaffold keys rely on the DAO's own transitive queries instead of resolving
                // linked working orders here.
                val files = getForRelKeysTransitive(keys)
                val photos = dao.getPhotosUnsyncedTransitive(keys).mapNotNull { it.toWorkingOrderFileEntry() }
                (files + photos).sorted()
            }
        }
    }

    /**
     * Photo counterpart of getForScaffoldFlow, with the same key resolution and the same project,
     * scaffold, working-order concatenation order.
     */
    suspend fun getPhotosForScaffoldTransitiveFlow(keys: RelKeys): Flow<List<PhotoEntry>> {
        val woKeys = getLinkedWoKeysForScaffold(keys)
        val scaffoldFiles = dao.getPhotosUnsyncedLive(keys).asFlow()
        val workingOrderFiles = dao.getPhotosForMultipleRelKeysLive(
            relKeys = woKeys.toTypedArray(),
            relType = RelType.WorkingOrder
        ).asFlow()
        val projectFiles = dao.getPhotosUnsyncedLive(RelKeys.forProject(keys.relKey1)).asFlow()
        return combine(projectFiles, scaffoldFiles, workingOrderFiles) { p, s, wo -> p + s + wo }
    }

    fun getForRelKeysTransitiveLive(keys: RelKeys): LiveData<List<WorkingOrderFileEntry>> {
        return dao.getForRelKeysTransitiveLive(keys)
    }

    suspend fun getForRelKeysTransitive(keys: RelKeys): List<WorkingOrderFileEntry> {
        return dao.getForRelKeysTransitive(keys)
    }

    fun getPhotosForRelKEysTransitiveLive(keys: RelKeys): LiveData<List<PhotoEntry>> {
        return dao.getPhotosForRelKeysTransitiveLive(keys)
    }

    suspend fun getById(id: Int): WorkingOrderFileEntry? {
        return dao.getById(id)
    }

    suspend fun getForRelKeys(keys: RelKeys): List<WorkingOrderFileEntry?>? {
        return dao.getForRelKeys(keys)
    }

    fun getForRelKeysLive(keys: RelKeys): LiveData<List<WorkingOrderFileEntry>> {
        return dao.getForRelKeysLive(keys)
    }

    suspend fun deleteAllUnsynced() {
        dao.removeAllUnsynced()
    }

    /**
     * On error, the message is logged and local data is left unchanged.
     */
    suspend fun syncForCustomer(customerId: Long) {
        val fetchFromServer = api.fetchMediaForCustomer(customerId)
        if (fetchFromServer is ApiResponse.Error) {
            Log2.error(fetchFromServer.message)
            return
        }

        if (fetchFromServer is ApiResponse.Success) {

            val previousLocalFiles = dao.getForRelKeys(RelKeys.forCustomer(customerId))
            val serverFiles = fetchFromServer.body

            // List subtraction uses equals, so any local entry with no equal server entry counts
            // as missing; for example, local [a, b, c] against server [b, c, d] removes a and
            // inserts b, c and d.
            val missingFiles = previousLocalFiles - serverFiles

            // Server entries are inserted before the stale ones are removed.
            dao.insert(*serverFiles.toTypedArray())
            dao.remove(*missingFiles.toTypedArray())
        }
    }

    suspend fun getAllPhotosUnsynced(): List<PhotoEntry> {
        return dao.getAllPhotosUnsynced()
    }

    /**
     * Returns null on an API error; on success, returns the body, which is stored locally only
     * when it is non-null.
     */
    suspend fun syncBy(id: Long): WorkingOrderFileEntry? {
        return when(val response = api.fetchBy(id)) {
            is ApiResponse.Error -> {
                Log2.tag(FilesRepository::class.java.simpleName).error(response.message)
                return null
            }
            is ApiResponse.Success -> {
                val file = response.bodyOrNull
                if (file != null)
                    dao.insert(file)
                file
            }
        }
    }

    /**
     * An error response is neither logged nor reported; it simply stores nothing.
     */
    suspend fun syncByKeys(keys: RelKeys) {
        val files = api.fetchByRelType(keys)
        files.bodyOrNull?.let { dao.insert(*it.toTypedArray())}
    }

    /**
     * Returns the API result directly, with apiPath defaulting to "files".
     */
    fun uploadFile(uri: Uri, params: FileApi.UploadParams, apiPath: String = "files", onProgress: ((FileApi.RequestProgressData) -> Unit)? = null): ApiResponse<JSONObject?> {
       return api.uploadFile(uri, params, apiPath, onProgress)
    }

    /**
     * Hands back the prepared request from the API, or null, so the caller decides when to run it.
     */
    fun getUploadFileRequest(uri: Uri, params: FileApi.UploadParams, apiPath: String = "files", onProgress: ((FileApi.RequestProgressData) -> Unit)? = null): Request? {
        return api.getUploadFileRequest(uri, params, apiPath, onProgress)
    }

    /**
     * Suspending variant that also forwards retryOnId to the API unchanged.
     */
    suspend fun uploadFileAwait(file: Uri, uploadParams: FileApi.UploadParams, urlPath: String = "files", onProgress: ((FileApi.RequestProgressData) -> Unit)? = null, retryOnId: String? = null): ApiResponse<JSONObject?> {
        return api.uploadFileAwait(
            file,
            uploadParams,
            urlPath,
            onProgress,
            retryOnId
        )
    }

    suspend fun insert(localFile: WorkingOrderFileEntry) {
        dao.insert(localFile)
    }

    /**
     * Sends the shapes together with both file ids so the API can link the unmodified and
     * annotated versions.
     */
    suspend fun uploadShapes(fidUnmodified: Long, fidAnnotated: Long, shapes: JsonArray): ApiResponse<Unit> {
        return api.uploadShapesForFile(fidUnmodified,fidAnnotated, shapes)
    }

    /**
     * Forwards the full group id list for the file and returns the API response without storing
     * anything locally.
     */
    suspend fun postModifiedGroupPermissions(
        id: Int,
        groups: List<Int>
    ): ApiResponse<FileEditGroupsResult> {
        return api.postModifiedFileGroupPermissions(id, groups)
    }
}
