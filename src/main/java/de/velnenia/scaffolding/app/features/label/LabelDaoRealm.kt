/*
 * Reads and writes LabelEntry records in a Realm that may be null. With no Realm, reads give empty
 * LiveData, an empty list or null, and insert does nothing. Queries filter by base entity type and
 * by relatable entity type, each method in its own way. The suspend methods run on
 * Dispatchers.Main and suspend until Realm's asynchronous query or transaction finishes.
 */
package de.velnenia.scaffolding.app.features.label

import androidx.lifecycle.LiveData
import livedata.emptyLiveData
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.equalToIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LabelDaoRealm(val realm: Realm?) : LabelDao {

    /**
     * Here a null type goes straight to equalTo, so it matches a null _relatableEntity.
     * getAllAwait uses equalToIfNotNull instead.
     */
    override fun getAllLive(baseType: RelType, type: RelType?): LiveData<List<LabelEntry>> =
            realm?.where<LabelEntry>()
                    ?.equalTo("_baseEntity", baseType.rawType)
                    ?.equalTo("_relatableEntity", type?.rawType)
                    ?.findAllLiveData() ?: emptyLiveData()

    override suspend fun getAllAwait(baseType: RelType, type: RelType?): List<LabelEntry> = withContext(Dispatchers.Main) {
        val query = realm?.where<LabelEntry>()
                ?.equalTo("_baseEntity", baseType.rawType)
                ?.equalToIfNotNull("_relatableEntity", type?.rawType)

        // Without a Realm, the result is an empty list rather than null.
        query?.awaitAll() ?: emptyList()
    }

    override suspend fun getById(id: Long): LabelEntry? = withContext(Dispatchers.Main) {
        realm?.where<LabelEntry>()?.equalTo("labelId", id)?.awaitFirst()
    }

    override suspend fun insert(list: List<LabelEntry>?): Unit = withContext(Dispatchers.Main) {
        // A null list returns early without opening a transaction.
        val finalList = list ?: return@withContext

        realm?.let { r ->
            // Asynchronously savely insert new data into the Realm DB.
            withContext(Dispatchers.Main) {
                // Turns Realm's callback-based async transaction into a suspension. OnSuccess
                // resumes normally, and OnError rethrows the Realm error to the caller of insert.
                suspendCancellableCoroutine<Unit> { continuation ->
                    r.executeTransactionAsync(
                            Realm.Transaction { it.insertOrUpdate(finalList) },
                            Realm.Transaction.OnSuccess { continuation.resume(Unit) },
                            Realm.Transaction.OnError {
                                continuation.resumeWithException(it)
                            }
                    )
                }
            }
        }
    }
}
