/*
 * Stores and reads chat rooms and their comments in Realm. Reads come back in one of three forms:
 * LiveData, suspend queries, or a single synchronous lookup. Writes switch to Dispatchers.Main and
 * wrap executeTransactionAsync in suspendCancellableCoroutine. The success callback resumes the
 * caller and the error callback rethrows, so callers stay suspended until the transaction
 * finishes. With a null realm the writes do nothing and most reads fall back to null, an empty
 * list or an EmptyLiveData. Both keyed room queries, live and awaited, share the filter built by
 * buildQuery.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.data

import androidx.lifecycle.LiveData

import livedata.EmptyLiveData

import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.SyncStatus
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatWrapper
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealmOrNull
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.findFirstLiveData
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList

import io.realm.Realm
import io.realm.RealmQuery
import io.realm.Sort
import io.realm.kotlin.oneOf

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ChatRoomsDaoRealm(val realm: Realm?) : ChatRoomsDao {

    /**
     * For private chats, a room matches when any of its currentMembers has the employee number
     * Prefs.pnr, and the relation keys are ignored. For other chats, relType, relKey and relKey2
     * must all match exactly; relKey2 is compared as a string and may be null. Returns null when
     * realm is null.
     */
    private fun buildQuery(keys: RelKeys): RealmQuery<ChatRoomEntry>? {
        var query = realm?.where(ChatRoomEntry::class.java)
        query = if (keys.isPrivateChat) {
            query?.equalTo("currentMembers.employeeId", Prefs.pnr)
        }
        else {
            query?.equalTo("relType", keys.relType.rawType)
                ?.equalTo("relKey", keys.relKey1.toString())
                ?.equalTo("relKey2", keys.relKey2?.toString())
        }

        return query
    }

    override fun fetchAll(): LiveData<List<ChatRoomEntry>> {
        val query = realm?.where(ChatRoomEntry::class.java)
        return query.findAllLiveData()
    }

    /**
     * Runs the query synchronously on the caller's thread and passes the first match to
     * copyFromRealmOrNull. Returns null when realm is null or no room has this id.
     */
    override fun fetchRoomById(id: Long): ChatRoomEntry? {
        return realm?.where(ChatRoomEntry::class.java)
            ?.equalTo("id", id)
            ?.findFirst()?.let { obj ->
                obj.copyFromRealmOrNull()
            }
    }

    /**
     * Uses EmptyLiveData when there is no realm, so observers always receive a LiveData object.
     */
    override fun getRoomByIdLive(id: Long): LiveData<ChatRoomEntry?> {
        return realm?.where(ChatRoomEntry::class.java)
            ?.equalTo("id", id)
            ?.findFirstLiveData() ?: EmptyLiveData.create()
    }

    /**
     * Comments are matched on targetId against relKey1 only; relType and relKey2 play no part. The
     * sync status is compared by its enum name, and results are sorted oldest first by createdOn.
     */
    override suspend fun getUnsyncedCommentsForKeys(keys: RelKeys): List<CommentEntry> {
        return realm?.let {
            withContext(Dispatchers.Main) {
                it.where(CommentEntry::class.java)
                    .equalTo("targetId", keys.relKey1)
                    .equalTo("_syncStatus", SyncStatus.Unsynced.name)
                    .sort("createdOn", Sort.ASCENDING)
                    .findAllAwait()
            }
        } ?: emptyList()
    }

    override suspend fun markCommentAs(comment: CommentEntry, status: SyncStatus, newId: Long?) {
        // the comment is stored again under its new id, so the record under the old id goes first
        if (newId != null) {
            realm?.let {
                withContext(Dispatchers.Main) {
                    // This delete must finish before the second transaction starts. Awaiting its
                    // callback here guarantees that order before the comment is written under
                    // newId.
                    suspendCancellableCoroutine<Unit> { cont ->
                        realm.executeTransactionAsync(
                            { r ->
                                r.where(CommentEntry::class.java)
                                    .equalTo("id", comment.id)
                                    .findAll().deleteAllFromRealm()
                            },
                            { cont.resume(Unit) },
                            { cont.resumeWithException(it) },
                        )
                    }
                }
            }
        }
        realm?.let { db ->
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { cont ->
                    db.executeTransactionAsync(
                        {
                            // The caller's comment object is changed inside the transaction and
                            // then written with insertOrUpdate. When newId is null, the record
                            // keeps its id and is updated in place.
                            comment.syncStatus = status
                            newId?.let { comment.id = newId }
                            it.insertOrUpdate(comment)
                        },
                        { cont.resume(Unit) },
                        { cont.resumeWithException(it) },
                    )
                }
            }
        }
    }

    /**
     * Deletes every chat room whose id appears in ids, all in one transaction. The vararg is boxed
     * into an array because oneOf needs one.
     */
    override suspend fun remove(vararg ids: Long) {
        realm?.let {
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { cont ->
                    realm.executeTransactionAsync(
                        {
                            it.where(ChatRoomEntry::class.java)
                                .oneOf("id", ids.toTypedArray()).findAll().deleteAllFromRealm()
                        },
                        { cont.resume(Unit) },
                        { cont.resumeWithException(it) },
                    )
                }
            }
        }
    }

    override suspend fun deleteFromChatRoom(entry: ChatRoomEntry, list: List<ChatWrapper>): Unit = withContext(Dispatchers.Main) {
        // The wrapped entries are subtracted from comments on the caller's entry before any
        // transaction runs. The whole room, with its shortened comment list, is then written back
        // with insertOrUpdate.
        entry.comments = (entry.comments - list.map { it.entry }).toRealmList()
        realm?.let {
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { cont ->
                    it.executeTransactionAsync(
                        { it.insertOrUpdate(entry) },
                        { cont.resume(Unit) },
                        { cont.resumeWithException(it) },
                    )
                }
            }
        }
    }

    /**
     * Like the other suspend methods here, the query runs on Dispatchers.Main. It returns an empty
     * list when buildQuery yields null because realm is null.
     */
    override suspend fun fetchAllForAwait(keys: RelKeys): List<ChatRoomEntry> = withContext(Dispatchers.Main) {
        buildQuery(keys)?.awaitAll() ?: emptyList()
    }

    override fun fetchAllForLive(keys: RelKeys): LiveData<List<ChatRoomEntry>> {
        return buildQuery(keys)?.findAllLiveData() ?: EmptyLiveData.create()
    }

    /**
     * Unlike fetchRoomById, this awaits the query and returns its result without passing it
     * through copyFromRealmOrNull.
     */
    override suspend fun fetchRoomByIdAwait(id: Long): ChatRoomEntry? = withContext(Dispatchers.Main) {
        realm?.where(ChatRoomEntry::class.java)
            ?.equalTo("id", id)
            ?.awaitFirst()
    }

    /**
     * All entries are written in a single transaction, so any stored rows with the same primary
     * key are overwritten together.
     */
    override suspend fun insert(vararg entries: ChatRoomEntry): Unit = withContext(Dispatchers.Main) {
        realm?.let {
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { cont ->
                    realm.executeTransactionAsync(
                        { it.insertOrUpdate(entries.toList()) },
                        { cont.resume(Unit) },
                        { cont.resumeWithException(it) },
                    )
                }
            }
        }
    }

    /**
     * True means no local room has this id. A null realm also gives true: the safe-call chain
     * yields null, and null == null.
     */
    override suspend fun needsToDownloadAwait(id: Long): Boolean = withContext(Dispatchers.Main) {
        realm?.where(ChatRoomEntry::class.java)?.equalTo("id", id)?.awaitFirst() == null
    }

}
