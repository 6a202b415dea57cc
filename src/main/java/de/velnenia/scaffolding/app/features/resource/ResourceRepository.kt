/*
 * Gives the resource feature one access point that combines a local store with a remote API.
 * fetchResources reports loading, success or error states through LiveData: first from stored
 * entries, then after refreshing them from the API. sync refreshes without reporting anything.
 * Filtering by state and search text happens in memory after each read, and Koin holds the
 * repository as one shared instance.
 */
package de.velnenia.scaffolding.app.features.resource

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.ResourceState
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.filterBySearch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import org.koin.dsl.module

class ResourceRepository(private val dao: ResourceDao, private val api: ResourceApi) {

    companion object {
        val module = module {
            single { ResourceRepository(ResourceDaoRealm(get()), ResourceApiFuel) }
        }
    }

    /**
     * ResourceState.All skips the state check; any other value keeps only matching entries, then
     * the search text is matched against searchRepr.
     */
    private fun filterEntries(entries: List<ResourceEntry>, filter: ResourceState, search: String) =
        if (filter == ResourceState.All) {
            entries
        } else {
            entries.filter { it.state == filter }
        }.filterBySearch(search, ResourceEntry::searchRepr)

    private suspend fun insertAll(entries: List<ResourceEntry>) = dao.insert(*entries.toTypedArray())

    fun fetchResources(
        localOnly: Boolean, query: String, filter: ResourceState, scope: CoroutineScope
    ): LiveData<Resource<List<ResourceEntry>>> {
        // Stop loads still running from earlier calls in this scope
        scope.coroutineContext.cancelChildren()
        return liveData(scope.coroutineContext) {
            emit(Resource.loading())

            val local = filterEntries(dao.fetchAll(), filter, query)
            // With localOnly set, the stream ends after one success and the API is never called.
            if (localOnly) return@liveData emit(Resource.success(local))

            // Stored entries stay visible as loading data while the network call runs.
            emit(Resource.loading(local))
            when (val result = api.fetchAll()) {
                is ApiResponse.Success -> {
                    insertAll(result.body)
                    // Reading back from the dao after inserting returns stored and newly fetched
                    // entries together, not just the API body.
                    emit(Resource.success(filterEntries(dao.fetchAll(), filter, query)))
                }
                else -> emit(Resource.error(local, (result as ApiResponse.Error).message))
            }
        }
    }

    suspend fun sync() {
        val result = api.fetchAll()
        // A failed fetch changes nothing.
        if (result !is ApiResponse.Success) return

        insertAll(result.body)
    }

    suspend fun fetchAll() = dao.fetchAll()

    fun fetchAllLive() = dao.fetchAllLive()

    suspend fun fetchById(id: Long) = dao.fetchById(id)

    suspend fun fetchActive() = fetchAll().filter { it.state == ResourceState.Active }

    /**
     * A null ids list yields null, not an empty list.
     */
    suspend fun fetchNames(ids: List<Long>?): List<String>? = ids?.map { dao.fetchNameSafe(it) }

}
