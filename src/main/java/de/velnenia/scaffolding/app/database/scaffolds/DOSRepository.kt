/*
 * Keeps a local store of directory-of-services heads and their items in step with a remote API,
 * and answers filtered searches from that store. fetchAll first emits what the DAO already holds.
 * It then downloads the heads and stores them, downloads every page of items for each head while
 * reporting progress through a channel, and finally re-reads the DAO to emit fresh results.
 * Network calls go through Fuel and mapper classes, and every read and write goes through the one
 * DAO.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.github.kittinunf.fuel.Fuel

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.directoryofservices.FilterValues
import de.velnenia.scaffolding.app.ui.directoryofservices.ProgressMessage
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.awaitListOf
import de.velnenia.scaffolding.app.utilities.disableTimeouts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import kotlin.math.ceil
import kotlin.math.max

class DOSRepository(private val dao: DOSDao) {

    suspend fun downloadItemsForHead(
        head: DirectoryOfService,
        concurrentDownloads: Int = 1,
        progressFunc: suspend (() -> Unit)
    ): List<Unit> = coroutineScope {
        // The page range below is inclusive, so there are pages+1 pages. For example, pages=10 and
        // concurrentDownloads=3 gives a chunk size of ceil(3.33)=4, so the chunks are 0-3, 4-7 and
        // 8-10, each in its own coroutine. The max(...,1) keeps the size positive when pages is 0,
        // because chunked rejects a size of 0.
        val size = max(ceil(head.pages / concurrentDownloads.toDouble()).toInt(),1)

        // Each chunk of pages is downloaded in its own coroutine
        (0..head.pages).chunked(size).map { pageChunk ->
            async {
                pageChunk.forEach { page ->
                    val items = downloadItemsOnPage(head.id, head.displayString, page)
                    // A null page result is skipped here, and the chunk goes on to its next page.
                    insertItems(items)
                    progressFunc()
                }
            }
        }.awaitAll()
    }

    /**
     * Returns null, and touches no rows, when the download yielded no list.
     */
    suspend fun insertItems(items: List<DirectoryOfServiceItem>?) = items?.let { dao.insertItems(it) }

    suspend fun insertHeads(list: List<DirectoryOfService>) {
        dao.insertHeads(list)
    }

    suspend fun fetchByIds(ids: List<String>) = dao.fetchByIds(ids)

    suspend fun getMeasuringKeys() = dao.getMeasuringKeys()

    suspend fun fetchAllHeads() = withContext(Dispatchers.IO) { dao.fetchAllHeads() }

    /**
     * Cancels earlier work in the scope first, so an older fetch cannot keep emitting results or
     * sending progress alongside the new one.
     */
    fun fetchAll(forceCached: Boolean, query: String, filter: FilterValues, progress: SendChannel<ProgressMessage>, scope: CoroutineScope): LiveData<Resource<Map<DOSType, List<DirectoryOfServiceItem>>>> = scope.coroutineContext.cancelChildren().let {
        liveData(scope.coroutineContext) {
            emit(Resource.loading())
            val cachedValues = fetchItems(query, filter)
            if (forceCached) {
                // With forceCached set, the cached map is final and no network call is made.
                return@liveData emit(Resource.success(cachedValues))
            } else {
                emit(Resource.loading(cachedValues))
            }

            // The maximum progress is the sum of pages+1 over all heads, which matches one
            // IncreaseProgress per downloaded page.
            downloadHeads()?.let { heads ->
                progress.send(ProgressMessage.SetMaxProgress(heads.fold(0) { acc, next -> acc + next.pages + 1 }))
                dao.insertHeads(heads)
                // Heads are downloaded one after another, each with the default concurrency of 1.
                withContext(scope.coroutineContext) {
                    heads.forEach { head ->
                        downloadItemsForHead(head) { progress.send(ProgressMessage.IncreaseProgress) }
                    }
                }
                // Runs whenever the heads were downloaded, even if some item pages came back null.
                Prefs.updateLastSyncDos()
                emit(Resource.success(fetchItems(query, filter)))
            } ?: run {
                // When the heads download yields null, the cached values are still handed to the
                // UI along with the error.
                emit(Resource.error(cachedValues, "404"))
            }
        }
    }

    private suspend fun downloadHeads() = withContext(Dispatchers.IO) { Fuel.get("directoryofservices").awaitListOf<DirectoryOfServiceMapper>(Dispatchers.IO)?.map(DirectoryOfServiceMapper::mapped) }

    private suspend fun downloadItemsOnPage(id: Long, query: String, page: Int) = Fuel.get("directoryofservices/$id/items?page=$page").disableTimeouts().awaitListOf<DirectoryOfServiceItemMapper>(Dispatchers.IO)?.map { it.mapWithName(query) }

    /**
     * Every DOSType gets an entry, even when its list is empty.
     */
    private suspend fun fetchItems(query: String, values: FilterValues) = mutableMapOf<DOSType, List<DirectoryOfServiceItem>>().also { typeMap -> DOSType.values().forEach { type -> typeMap[type] = fetchItemsForType(type, query, values) } }

    private suspend fun fetchItemsForType(type: DOSType, query: String, values: FilterValues) = values.suppliers.let { suppliers ->
        if (query.isNotBlank()) {
            with("*$query*") {
                if (suppliers != null) {
                    // With suppliers set, the DAO's NoLimit query is used and supplier filtering
                    // happens in memory by directoryOfServicesId.
                    dao.fetchItemsForTypeWithQueryNoLimit(type, this).filter { suppliers.contains(it.directoryOfServicesId) }
                } else {
                    dao.fetchItemsForTypeWithQuery(type, this)
                }
            }
        } else {
            // Without a search text, the suppliers are passed straight to the DAO query.
            if (suppliers != null) dao.fetchItemsForType(type, suppliers) else dao.fetchItemsForType(type)
        }
    }

    companion object {
        /**
         * Fetches head 0's items in one unpaged request and returns an empty list instead of null.
         */
        suspend fun downloadItemForARLib() = withContext(Dispatchers.IO) { Fuel.get("directoryofservices/0/items").disableTimeouts().awaitListOf<DirectoryOfServiceItemMapper>(Dispatchers.IO)?.map(DirectoryOfServiceItemMapper::mapped) ?: emptyList() }
    }
}
