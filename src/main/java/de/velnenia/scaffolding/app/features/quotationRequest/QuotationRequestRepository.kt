/*
 * Connects the quotation request API to the local DAO and provides itself as a Koin singleton
 * built from the Realm DAO and QuotationRequestApiFuel. The sync methods fetch remotely and write
 * through the DAO. The read methods only delegate to the DAO, so callers see just what a sync has
 * stored.
 */
package de.velnenia.scaffolding.app.features.quotationRequest

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.rest.ApiResponse
import org.koin.dsl.module
import logging.Log2

class QuotationRequestRepository(
        private val dao: QuotationRequestDao,
        private val api: QuotationRequestApi
) {

    companion object {
        /**
         * get() resolves the Realm from another Koin module, and single makes every injection
         * share one repository.
         */
        val module = module {
            single {
                QuotationRequestRepository(
                        dao = QuotationRequestDaoRealm(realm = get()),
                        api = QuotationRequestApiFuel
                )
            }
        }
    }

    suspend fun sync() {
        // Spreads the fetched list into the vararg insert so all entries go through one DAO call.
        dao.insert(*api.fetchQuotationRequests().toTypedArray())
    }

    suspend fun syncByKeys(relKeys: RelKeys) {
        // Only QuotationRequest keys trigger a request; any other RelKeys subtype returns without
        // doing anything.
        when (relKeys) {
            is RelKeys.QuotationRequest -> when(val response = api.fetchQuotationRequestsFor(relKeys)) {
                is ApiResponse.Success -> dao.insert(response.body)
                is ApiResponse.Error -> Log2.tag(QuotationRequestRepository::class.java.simpleName).
                        e("Could not sync quotation request for $relKeys")
            }
            else -> {}
        }
    }

    /**
     * Reads local data only and makes no network call.
     */
    suspend fun fetchAll(): List<QuotationRequestEntry> {
        return dao.fetchAll()
    }

    fun fetchAllLive(): LiveData<List<QuotationRequestEntry>> {
        return dao.fetchAllLive()
    }

    suspend fun getById(id: Long): QuotationRequestEntry? {
        return dao.getById(id)
    }

    fun getByIdLive(id: Long): LiveData<QuotationRequestEntry?> {
        return dao.getByIdLive(id)
    }
}
