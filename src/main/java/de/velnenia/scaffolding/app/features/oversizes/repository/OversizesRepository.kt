package de.velnenia.scaffolding.app.features.oversizes.repository

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.oversizes.repository.api.OversizesApi
import de.velnenia.scaffolding.app.features.oversizes.repository.api.OversizesResponse
import de.velnenia.scaffolding.app.features.oversizes.repository.dao.OversizePostActionsDao
import de.velnenia.scaffolding.app.features.oversizes.repository.dao.OversizesDao
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizePostActions
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateWithActions
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecord
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.combinedLiveDataOf
import de.velnenia.scaffolding.app.utilities.extensions.beginsWithIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import logging.Log2

/**
 * Repository implementation to consolidate the data for the oversize protocol.
 */
class OversizesRepository(
    val api: OversizesApi,
    private val dao: OversizesDao,
    private val postDao: OversizePostActionsDao
) {
    /**
     * Builds a query for [OversizesHeadEntry]s of the given [relType] whose relation key is one of [keys],
     * optionally restricted to the sheet of the given [id] ("sheet-version"), in whichever version is stored.
     */
    private fun Realm.createHeadQuery(
        keys: Array<String>,
        relType: RelType,
        id: String?
    ): RealmQuery<OversizesHeadEntry> = where<OversizesHeadEntry>().equalTo("relType", relType.rawType)
        .oneOf("relKey", keys).beginsWithIfNotNull("id", id?.substringBefore("-")?.plus("-"))

    /**
     * The unsynced state is always appended, so the list is never empty, even when nothing has
     * been synced yet.
     */
    suspend fun getAllStates(): List<OversizesStateWithActions> = dao.getAllStates().plus(OversizesStateWithActions.UNSYNCED_STATE)

    /**
     * Ids without a stored post action are dropped, so the result can be shorter than the ids
     * passed in.
     */
    suspend fun getOversizePostActions(vararg ids: Int) = ids.asIterable().mapNotNull {
        postDao.getById(it)
    }

    /**
     * Returns all [OversizesHeadEntry]s for the given [keys] as [LiveData] - changes to it are pushed directly to views.
     * @param keys relation keys see [RelKeys]
     * @param id optional query filter for a single sheet, in its current version
     * @return a [LiveData] with all persisted [OversizesHeadEntry]s already collected.
     * @see createHeadQuery
     * @see OversizesHeadEntry
     */
    fun getOversizesLiveData(keys: RelKeys, id: String?): LiveData<List<OversizesHeadEntry>> = Realm.getDefaultInstance().use { realm ->
        realm.createHeadQuery(arrayOf(keys.compoundKey), keys.relType, id).findAllLiveData()
    }

    /**
     * Persists the given list of [OversizesPositionEntry]s inside of the [OversizesHeadEntry]s
     * which are specified by [keys] & [id].
     * @param keys relation keys see [RelKeys]
     * @param id ids of the oversizes to be updated
     * @param newEntries to be stored in the [OversizesHeadEntry]
     */
    private suspend fun updateHeadWithPosition(
        keys: RelKeys,
        id: List<String>,
        newEntries: List<OversizesPositionEntry>
    ) {
        // Like the other Realm-backed writes in this class, this switches to the main dispatcher,
        // so all of this Realm access happens on one thread.
        withContext(Dispatchers.Main) {
            UpdateHeadWithPositionAwait(newEntries, keys, id).run()
        }
    }

    /**
     * Fetches the available actions and replaces the locally stored states with them.
     */
    suspend fun syncOversizesStates() {
        // On an error the message is only logged, and the locally stored states stay unchanged.
        when (val response = api.fetchAvailableActions()) {
            is ApiResponse.Success -> {
                val left = dao.getAllStates()
                val right = response.body.map {
                    it.mapped()
                }
                // States stored locally but missing from the server response are removed before
                // the response is inserted. If the response is empty, every stored state is
                // removed. Matching relies on the equality of the mapped state objects.
                val diff = left.minus(right)
                dao.remove(*diff.toTypedArray())
                dao.insert(*right.toTypedArray())
            }
            is ApiResponse.Error -> Log2.tag(OversizesRepository::class.java.simpleName).log(response.message)
        }
    }

    suspend fun syncOversizes(rel: RelKeys) {
        // A failed fetch is only logged, and local entries for the relation are left untouched.
        when (val response = api.fetchOversizes(rel)) {
            is ApiResponse.Success -> withContext(Dispatchers.Main) {
                SyncOversizesRealmBlock(rel, response).sync()
            }
            is ApiResponse.Error -> Log2.tag(OversizesRepository::class.java.simpleName).log(response.message)
        }
    }

    suspend fun postOversizeItemsForHeadId(headId: String): Boolean = withContext(Dispatchers.Main) {
        Ref.BooleanRef().also { PostOversizeItemsRealmBlock(this@OversizesRepository, headId, it).post() }.element
    }

    suspend fun updateOversizePendingState(id: String, waitForState: Boolean) {
        withContext(Dispatchers.Main) {
            UpdateOversizePendingStateAwait(id, waitForState).run()
        }
    }

    /**
     * Updates the states of the given [ids] for [action] inside of a Realm transaction.
     */
    suspend fun updateOversizeStates(
        ids: Map<String, PerformanceRecord.State>,
        action: PerformanceRecord.Action,
        quantity: Double? = null,
        workers: List<Long> = emptyList(),
        coWorkers: List<Long> = emptyList()
    ) {
        withContext(Dispatchers.Main) {
            updateOversizeStatesInRealmTransactAwait(ids, action, quantity, workers, coWorkers)
        }
    }

    suspend fun postOversizeAction(
        actions: OversizePostActions
    ): ApiResponse<List<OversizesResponse.Position>> {
        val response = api.postOversizeAction(
            actions.action,
            actions.oversizeIds,
            actions.reportedQuantity,
            actions.reportedWorkers,
            actions.reportedCoWorkers
        )
        when (response) {
            is ApiResponse.Success -> {
                // This runs after the server has accepted the action. A post action without rel
                // keys throws IllegalArgumentException here, so the response is not returned and
                // the local heads are not updated.
                val rel = requireNotNull(actions.relKeys()) {
                    "Post action rel keys must not be null"
                }
                updateHeadWithPosition(rel, actions.oversizeIds, response.body.map { it.mapped(rel) })
            }
            is ApiResponse.Error -> {
                Log2.tag(OversizesRepository::class.java.simpleName).log(response.message)
            }
        }
        // The response is returned for both success and error, so the caller can decide whether to
        // keep or remove the queued post action.
        return response
    }

    suspend fun deleteAllPendingOversizes() {
        withContext(Dispatchers.Main) {
            oversizesRepositoryDeleteAllPendingOversizesAwait()
        }
    }

    suspend fun deleteOversizes(vararg ids: String) {
        withContext(Dispatchers.Main) {
            oversizesRepositoryDeleteOversizesAwait(arrayOf(*ids))
        }
    }

    suspend fun insertHead(headEntry: OversizesHeadEntry) {
        withContext(Dispatchers.Main) {
            oversizesRepositoryInsertHeadAwait(headEntry)
        }
    }

    suspend fun getOversizesTransitive(
        key: RelKeys,
        project: ProjectEntry,
        filter: String?
    ): List<OversizesHeadEntry> = Realm.getDefaultInstance().use { realm ->
        val childrenRelKeys = project.childrenTransitive().map { it.relKeys.compoundKey }.toTypedArray()
        // The same relation type and optional filter apply to both the project and its transitive
        // children.
        val children = realm.createHeadQuery(childrenRelKeys, key.relType, filter).awaitAll()
        // The project's own entries come first, followed by those of its children.
        realm.createHeadQuery(arrayOf(key.compoundKey), key.relType, filter).awaitAll().plus(children)
    }

    fun getOversizesTransitiveLive(
        keys: RelKeys,
        project: ProjectEntry,
        filter: String?
    ): LiveData<List<OversizesHeadEntry>> = Realm.getDefaultInstance().use { realm ->
        val childrenRelKeys = project.childrenTransitive().map { it.relKeys.compoundKey }.toTypedArray()
        // Two separate live queries are used because the project key and the child keys are
        // queried apart. Both are merged below, with the project's entries passed first.
        val queryLive = realm.createHeadQuery(childrenRelKeys, keys.relType, filter).findAllLiveData()
        val projectLive = realm.createHeadQuery(arrayOf(keys.compoundKey), keys.relType, filter).findAllLiveData()
        combinedLiveDataOf(projectLive, queryLive)
    }

    suspend fun insertOversizePostActions(post: Array<OversizePostActions>) = postDao.insert(*post)

    suspend fun removePostedData(post: Array<OversizePostActions>) {
        postDao.remove(*post)
    }
}
