/*
 * Reads pass straight to CustomerDao, while sync and syncByChanged fetch from CustomerApi and
 * write the entries into the customer table.
 */
package de.velnenia.scaffolding.app.features.customer

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CustomerRepository(
    private val dao: CustomerDao,
    private val api: CustomerApi,
) {
    suspend fun sync(type: CustomerType) {
        val response = api.fetchByType(type)
        // When bodyOrNull is null, returns here and leaves the cached rows untouched.
        val body = response.bodyOrNull ?: return
        val cached = dao.getAllByType(type)
        // Deletes this type's cached rows plus every incoming row, then reinserts the body. Cached
        // ids 1 and 2 with body ids 2 and 3 leave ids 2 and 3.
        dao.remove(*(cached + body).toTypedArray())
        dao.insert(*body.toTypedArray())
    }

    suspend fun getAll(): List<CustomerEntry> = dao.getAll()

    fun getAllByTypeLive(customerType: CustomerType): LiveData<List<CustomerEntry>> =
        dao.getAllByTypeLive(customerType)

    suspend fun getById(id: Int): CustomerEntry? = dao.getById(id)

    fun getByIdLive(id: Int): LiveData<CustomerEntry?> = dao.getByIdLive(id)

    fun getByIds(vararg customerNo: Int): Flow<List<CustomerEntry>> =
        dao.getByIdsFlow(*customerNo)

    suspend fun getCustomerCount(): Long = dao.getCustomerCount()

    suspend fun getSortedByName(): List<CustomerEntry> = dao.getSortedByName()

    fun syncByChanged(
        type: CustomerType,
        scope: CoroutineScope,
    ): LiveData<Resource<List<CustomerEntry>>> = liveData(scope.coroutineContext) {
        val cached = dao.getAllByTypeLive(type)
        // Each emitSource replaces the previous source, so observers first get cached rows marked
        // loading, then marked error or success.
        emitSource(cached.map { Resource.loading(it) })
        val response = api.fetchByChanged(type)
        if (response is ApiResponse.Error) {
            emitSource(cached.map { Resource.error(it, response.message) })
            return@liveData
        }
        if (response !is ApiResponse.Success) {
            return@liveData
        }
        // Changed entries are only upserted; rows absent from the response are kept.
        dao.insert(*response.body.toTypedArray())
        emitSource(dao.getAllByTypeLive(type).map { Resource.success(it) })
    }
}
