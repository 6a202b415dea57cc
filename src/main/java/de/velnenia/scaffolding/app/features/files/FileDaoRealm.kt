/*
 * Realm-backed store for working-order file entries and photo entries, looked up by relation type
 * plus relation key, either as live query results or as suspending one-shot lists, with writes
 * done in asynchronous transactions. Lookups come in three forms: exact key, any of several keys,
 * or "transitive" prefix matching on both type and key. Every suspending call runs on the Main
 * dispatcher, and each write turns Realm's success and error callbacks into a coroutine resume. A
 * null realm makes suspending reads return empty lists and writes do nothing.
 */
package de.velnenia.scaffolding.app.features.files

import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class FileDaoRealm(val realm: Realm?) : FileDao {
    /**
     * No filter is applied, so every stored PhotoEntry is returned, synced or not; an absent realm
     * gives an empty list.
     */
    override suspend fun getAllPhotosUnsynced(): List<PhotoEntry> {
        return realm?.let { realm ->
            withContext(Dispatchers.Main) {
                realm.where<PhotoEntry>().findAllAwait()
            }
        } ?: emptyList()
    }

    /**
     * A row matches when its relKey equals any of the given keys. Only visible rows are kept,
     * ordered by mimeType and then uploadTime, both ascending, so rows with the same MIME type sit
     * together and run by upload time within that group.
     */
    override fun getForMultipleRelKeysLive(
        vararg compoundKeys: String,
        relType: RelType,
    ) = realm?.let { realm ->
        realm.where<WorkingOrderFileEntry>()
            .equalTo("relType", relType.rawType)
            ?.oneOf("relKey", compoundKeys)
            ?.equalTo("isVisible", true)
            ?.sort(arrayOf("mimeType",
                "uploadTime"),
                arrayOf(Sort.ASCENDING, Sort.ASCENDING))
    }.findAllLiveData()

    override fun getForRelKeysLive(
        relKeys: RelKeys,
    ) = realm?.let { realm ->
        realm.where<WorkingOrderFileEntry>()
            .equalTo("relType", relKeys.relType.rawType)
            ?.equalTo("relKey", relKeys.compoundKey)
            ?.equalTo("isVisible", true)
            ?.sort(arrayOf("mimeType",
                "uploadTime"),
                arrayOf(Sort.ASCENDING, Sort.ASCENDING))
    }.findAllLiveData()

    /**
     * Prefix matching on both fields, so a key "12" also matches rows whose relKey is "12-4" or
     * any other value starting with "12". Filter and order are the same as in the exact-key
     * variant.
     */
    override fun getForRelKeysTransitiveLive(
        relKeys: RelKeys,
    ) = realm?.let { realm ->
        realm.where<WorkingOrderFileEntry>()
            .beginsWith("relType", relKeys.relType.rawType)
            ?.beginsWith("relKey", relKeys.compoundKey)
            ?.equalTo("isVisible", true)
            ?.sort(arrayOf("mimeType",
                "uploadTime"),
                arrayOf(Sort.ASCENDING, Sort.ASCENDING))
    }.findAllLiveData()

    /**
     * Unlike the file-entry queries, photo queries apply no visibility filter and no sort order.
     */
    override fun getPhotosForMultipleRelKeysLive(
        vararg compoundKeys: String,
        relType: RelType,
    ) = realm?.let { realm ->
        realm.where<PhotoEntry>()
            .equalTo("relType", relType.rawType)
            ?.oneOf("relKey", compoundKeys)
    }.findAllLiveData()

    override fun getPhotosForRelKeysTransitiveLive(
        keys: RelKeys,
    ) = realm?.let { realm ->
        realm.where<PhotoEntry>()
            .beginsWith("relType", keys.relType.rawType)
            ?.beginsWith("relKey", keys.compoundKey)
    }.findAllLiveData()

    /**
     * Matches relType and relKey exactly and has no sync-state condition.
     */
    override fun getPhotosUnsyncedLive(
        keys: RelKeys,
    ) = realm?.let { realm ->
        realm.where<PhotoEntry>().equalTo("relType", keys.relType.rawType)
            ?.equalTo("relKey", keys.compoundKey)
    }.findAllLiveData()

    /**
     * Deletes every PhotoEntry in one transaction. The deletion runs off the calling thread, and
     * the coroutine stays suspended until Realm reports success, or resumes with Realm's exception
     * on failure. Realm instances are bound to the thread that opened them, and async transaction
     * callbacks need a looper thread, so this runs on Main.
     */
    override suspend fun removeAllUnsynced() {
        realm?.let { realm ->
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { cont ->
                    realm.executeTransactionAsync(
                        { realm ->
                            realm.where<PhotoEntry>().findAll()
                                .deleteAllFromRealm()
                        },
                        { cont.resume(Unit) },
                        { cont.resumeWithException(it) },
                    )
                }
            }
        }
    }

    /**
     * Returns null when there is no realm; otherwise it returns whatever awaitFirst yields for the
     * entry with this id.
     */
    private suspend fun fetchWoFileEntryById(id: Int): WorkingOrderFileEntry? {
        return withContext(Dispatchers.Main) {
            realm?.run {
                where<WorkingOrderFileEntry>()
                    .equalTo("id", id)
                    ?.awaitFirst()
            }
        }
    }

    /**
     * The nested switch to Main does not dispatch again, because the caller is already on that
     * dispatcher.
     */
    override suspend fun getById(id: Int) = withContext(Dispatchers.Main) { fetchWoFileEntryById(id) }
    /**
     * Unlike getForRelKeysLive, this one-shot read includes hidden entries and applies no sort.
     */
    override suspend fun getForRelKeys(
        relKeys: RelKeys,
    ): List<WorkingOrderFileEntry> {
        return withContext(Dispatchers.Main) {
            realm?.run {
                where<WorkingOrderFileEntry>()
                    .equalTo("relType", relKeys.relType.rawType)
                    ?.equalTo("relKey", relKeys.compoundKey)
                    ?.awaitAll()
            } ?: emptyList()
        }
    }

    /**
     * Same prefix matching as the transitive live query, but with no visibility filter and no
     * ordering.
     */
    override suspend fun getForRelKeysTransitive(
        relKeys: RelKeys,
    ): List<WorkingOrderFileEntry> {
        return withContext(Dispatchers.Main) {
            realm?.run {
                where<WorkingOrderFileEntry>()
                    .beginsWith("relType", relKeys.relType.rawType)
                    ?.beginsWith("relKey", relKeys.compoundKey)
                    ?.awaitAll()
            } ?: emptyList()
        }
    }

    override suspend fun getPhotosUnsyncedTransitive(
        relKeys: RelKeys,
    ): List<PhotoEntry> {
        return withContext(Dispatchers.Main) {
            realm?.run {
                where<PhotoEntry>().beginsWith("relType", relKeys.relType.rawType)
                    ?.beginsWith("relKey", relKeys.compoundKey)
                    ?.awaitAll()
            } ?: emptyList()
        }
    }

    /**
     * insertOrUpdate replaces any stored entry that shares a primary key with one of these
     * entries, so calling it again with the same entries leaves one copy of each. Suspends until
     * the transaction commits or fails.
     */
    override suspend fun insert(vararg entries: WorkingOrderFileEntry) {
        withContext(Dispatchers.Main) {
            realm?.let { realm ->
                withContext(Dispatchers.Main) {
                    suspendCancellableCoroutine<Unit> { cont ->
                        realm.executeTransactionAsync(
                            { realm -> realm.insertOrUpdate(entries.asList()) },
                            { cont.resume(Unit) },
                            { cont.resumeWithException(it) },
                        )
                    }
                }
            }
        }
    }

    /**
     * Deletion matches stored rows by their compoundKey field, not by object identity. Unmanaged
     * copies therefore work, and every stored entry sharing one of these keys is removed.
     */
    override suspend fun remove(vararg entries: WorkingOrderFileEntry) {
        withContext(Dispatchers.Main) {
            realm?.let { realm ->
                withContext(Dispatchers.Main) {
                    suspendCancellableCoroutine<Unit> { cont ->
                        realm.executeTransactionAsync(
                            { realm ->
                                realm.where<WorkingOrderFileEntry>()
                                    .oneOf("compoundKey",
                                        entries.map { it.compoundKey }.toTypedArray())
                                    .findAll()
                                    .deleteAllFromRealm()
                            },
                            { cont.resume(Unit) },
                            { cont.resumeWithException(it) },
                        )
                    }
                }
            }
        }
    }
}
