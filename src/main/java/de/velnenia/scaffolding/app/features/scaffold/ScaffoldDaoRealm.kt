/*
 * Implements ScaffoldDao on a Realm instance that may be null, selecting ScaffoldEntry records by
 * project key "ktr" plus either "id" or "intnr". Suspending reads run the query on the main
 * dispatcher and await one record or a list. The Live variants wrap the same queries as LiveData.
 * Inserts run in an async transaction whose callbacks resume the suspended caller.
 */
package de.velnenia.scaffolding.app.features.scaffold

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.findFirstLiveData
import io.realm.Realm
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ScaffoldDaoRealm(val realm: Realm?): ScaffoldDao {

    /**
     * Entries whose primary key already exists are overwritten by copyToRealmOrUpdate rather than
     * added twice.
     */
    override suspend fun insert(vararg entrys: ScaffoldEntry) {
        // With no realm the insert is skipped without raising an error.
        val realm = realm ?: return
        // Realm delivers executeTransactionAsync callbacks on the calling thread, which needs a
        // Looper; the main dispatcher provides one.
        withContext(Dispatchers.Main){
            // Suspends until the async transaction has either succeeded or failed
            suspendCancellableCoroutine<Unit> { continuation ->
                realm.executeTransactionAsync(
                    { it.copyToRealmOrUpdate(entrys.toList()) },
                    { continuation.resume(Unit) },
                    { continuation.resumeWithException(it) }
                )
            }
        }
    }

    /**
     * Returns a scaffold entry with the supplied [id] or null by IO contract
     * */
    override suspend fun getById(ktr: Long, id: String): ScaffoldEntry? {
        // Both ktr and id must match; a null realm ends the safe-call chain with null.
        return withContext(Dispatchers.Main){
            realm?.where(ScaffoldEntry::class.java)
                ?.equalTo("ktr", ktr)
                ?.equalTo("id", id)
                ?.awaitFirst()
        }
    }

    /**
     * Same as getById, but matches on the numeric intnr field instead of id.
     */
    override suspend fun getByIntnr(ktr: Long, intnr: Long): ScaffoldEntry? {
        return withContext(Dispatchers.Main){
            realm?.where(ScaffoldEntry::class.java)
                ?.equalTo("ktr", ktr)
                ?.equalTo("intnr", intnr)
                ?.awaitFirst()
        }
    }
    /**
     * Returns a scaffold entry for a given [id] wrapped in live data
     * */
    override fun getByIdLive(ktr: Long, id: String): LiveData<ScaffoldEntry?> {
        return realm?.where(ScaffoldEntry::class.java)
            ?.equalTo("ktr", ktr)
            ?.equalTo("id", id)
            .findFirstLiveData()
    }
    override fun getByIntnrLive(ktr: Long, intnr: Long): LiveData<ScaffoldEntry?> {
        return realm?.where(ScaffoldEntry::class.java)
            ?.equalTo("ktr", ktr)
            ?.equalTo("intnr", intnr)
            .findFirstLiveData()
    }
    /**
     * Runs on the caller's context, unlike the other suspending reads; a null realm yields an
     * empty list.
     */
    override suspend fun getByProject(ktr: Long): List<ScaffoldEntry>{
        return realm?.where(ScaffoldEntry::class.java)
            ?.equalTo("ktr", ktr)
            ?.awaitAll() ?: emptyList()
    }

    override fun getByProjectLive(ktr: Long): LiveData<List<ScaffoldEntry>> {
        return realm?.where(ScaffoldEntry::class.java)
            ?.equalTo("ktr", ktr)
            .findAllLiveData()
    }
}
