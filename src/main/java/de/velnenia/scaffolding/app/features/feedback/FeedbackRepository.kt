/*
 * Combines a local DAO and a remote API for feedback issues: fetched entries are written into the
 * DAO, then read back from it, so the lists it emits come from the store rather than straight from
 * the response. A Koin module wires one shared instance that uses the Realm DAO and the Fuel API.
 */
package de.velnenia.scaffolding.app.features.feedback

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.koin.dsl.module

class FeedbackRepository(
    private val dao: FeedbackDao,
    private val api: FeedbackApi
) {

    fun fetchAll(): LiveData<List<FeedbackIssueEntry>> = dao.queryAllLive()

    // Emits the cached entries first, then the entries stored after a successful network fetch.
    fun fetchFeedbackIssues(): Flow<Resource<List<FeedbackIssueEntry>>> = flow {
        // Collectors see Loading first, then the cached list, then either FromNetwork or Failure.
        emit(Resource.Loading)
        emit(Resource.Success.FromCache(dao.queryAll()))
        when (val response = api.fetchAll()) {
            is ApiResponse.Success -> {
                insertAll(response.body)
                // Querying again after the insert returns the whole store, not only the response
                // body.
                emit(Resource.Success.FromNetwork(dao.queryAll()))
            }
            is ApiResponse.Error -> emit(Resource.Failure(response.message))
        }
    }

    // Errors from the API are ignored; only successful responses update the local store.
    suspend fun sync() {
        when (val response = api.fetchAll()) {
            is ApiResponse.Success -> insertAll(response.body)
            is ApiResponse.Error -> Unit
        }
    }

    private suspend fun insertAll(list: List<FeedbackIssueEntry>) {
        // The list is spread into varargs, so an empty body calls insert with no entries.
        dao.insert(*list.toTypedArray())
    }

    suspend fun postImageToExistingIssue(images: List<String>, issueId: Long) =
        api.postImageToExistingIssue(images, issueId)

    companion object {
        val module = module {
            // With single, Koin creates one repository per container, and get() resolves the DAO's
            // dependency from that container.
            single { FeedbackRepository(FeedbackDaoRealm(get()), FeedbackApiFuel) }
        }
    }

}
