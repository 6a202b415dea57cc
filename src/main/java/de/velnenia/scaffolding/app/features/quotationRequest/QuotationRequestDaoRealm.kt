/*
 * Stores and reads quotation request entries in a Realm database as the QuotationRequestDao
 * implementation. List reads share one query that keeps only entries whose persistState equals the
 * SHOW constant, newest date first. Suspend methods await a one-off result, while the Live methods
 * return LiveData bound to the query. With a null realm, insert writes nothing and suspend reads
 * return an empty list or null.
 */
package de.velnenia.scaffolding.app.features.quotationRequest

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.PERSIST_STATE
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.findFirstLiveData
import de.velnenia.scaffolding.app.utilities.extensions.transactAwait
import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import livedata.emptyLiveData

class QuotationRequestDaoRealm(val realm: Realm?) : QuotationRequestDao {

    /**
     * Yields null when realm is null, so every caller must handle a missing query; hidden entries
     * are excluded from both list reads.
     */
    private fun allSortedByDate() = realm?.where(QuotationRequestEntry::class.java)
            ?.equalTo("persistState", PERSIST_STATE.SHOW.constant)
            ?.sort("date", Sort.DESCENDING)

    override suspend fun insert(vararg entrys: QuotationRequestEntry) {
        // All entries are written in one transaction through insertOrUpdate.
        realm?.transactAwait { it.insertOrUpdate(entrys.toList()) }
    }

    override suspend fun fetchAll(): List<QuotationRequestEntry> {
        return allSortedByDate()?.awaitAll() ?: emptyList()
    }

    override fun fetchAllLive(): LiveData<List<QuotationRequestEntry>> {
        return allSortedByDate().findAllLiveData()
    }

    /**
     * Realm instances are confined to the thread that opened them, so the lookup runs on the main
     * dispatcher.
     */
    override suspend fun getById(id: Long): QuotationRequestEntry? = withContext(Dispatchers.Main) {
        // Unlike the list reads, this has no persistState filter, so entries not marked SHOW are
        // still found.
        realm?.where<QuotationRequestEntry>()
                ?.equalTo("id", id)
                ?.awaitFirst()
    }

    override fun getByIdLive(id: Long): LiveData<QuotationRequestEntry?> {
        val liveEntry: LiveData<QuotationRequestEntry?>? =
                realm?.where<QuotationRequestEntry>()
                        ?.equalTo("id", id)
                        ?.findFirstLiveData()

        // Falls back to an empty LiveData when realm is null.
        return liveEntry ?: emptyLiveData()
    }
}
