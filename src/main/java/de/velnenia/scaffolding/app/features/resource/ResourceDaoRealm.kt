/*
 * Reads and writes ResourceEntry objects in a Realm that may be null, running every suspend call
 * on the main dispatcher so all Realm access stays on one thread. A missing Realm turns reads into
 * an empty list, null or the id as text, and makes insert do nothing. The live read returns
 * LiveData from findAllLiveData, while the suspend reads wait on Realm's asynchronous queries
 * through awaitAll and awaitFirst.
 */
package de.velnenia.scaffolding.app.features.resource

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import io.realm.Realm
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ResourceDaoRealm(val realm: Realm?) : ResourceDao {

    override fun fetchAllLive(): LiveData<List<ResourceEntry>> {
        // With a null realm the query is null and findAllLiveData receives that null.
        val query = realm?.where(ResourceEntry::class.java)
        return query.findAllLiveData()
    }

    override suspend fun fetchAll(): List<ResourceEntry> = withContext(Dispatchers.Main) {
        val realm = realm ?: return@withContext emptyList<ResourceEntry>()
        val query = realm.where(ResourceEntry::class.java)
        return@withContext query.awaitAll() ?: emptyList()
    }

    override suspend fun fetchById(id: Long): ResourceEntry? = withContext(Dispatchers.Main) {
        val realm = realm ?: return@withContext null
        val query = realm.where(ResourceEntry::class.java)
        val queryById = query.equalTo("id", id) ?: return@withContext null
        return@withContext queryById.awaitFirst()
    }

    /**
     * Returns the entry's kurzname, or the id as text, so 42 gives "42" when there is no Realm, no
     * match or no kurzname.
     */
    override suspend fun fetchNameSafe(id: Long): String = withContext(Dispatchers.Main) {
        val realm = realm ?: return@withContext id.toString()
        val query = realm.where(ResourceEntry::class.java)
        val queryById = query.equalTo("id", id) ?: return@withContext id.toString()
        val categoryEntry = queryById.awaitFirst()

        return@withContext categoryEntry?.kurzname ?: id.toString()
    }

    /**
     * insertOrUpdate overwrites stored entries with the same primary key instead of failing on
     * duplicates.
     */
    override suspend fun insert(vararg entrys: ResourceEntry) {
        withContext(Dispatchers.Main) {
            val realm = realm ?: return@withContext

            withContext(Dispatchers.Main) {
                // Suspends until Realm reports the async transaction as finished or failed
                suspendCancellableCoroutine<Unit> { cont ->
                    realm.executeTransactionAsync({ it.insertOrUpdate(entrys.toList()) }, { cont.resume(Unit) }, { cont.resumeWithException(it) })
                }
            }
        }
    }
}
