/*
 * Stores and reads live ticker entries in a Realm database; with no Realm instance, each method
 * does nothing or returns null or empty data. The suspending methods switch to the main
 * dispatcher. Writes run as asynchronous Realm transactions whose success or error callback
 * resumes the caller, so insert and remove return only after the transaction ends, or throw its
 * error.
 */
package de.velnenia.scaffolding.app.features.liveTicker

import androidx.lifecycle.LiveData
import livedata.EmptyLiveData
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.LiveTickerOrigin
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.findFirstAwait
import io.realm.Realm
import io.realm.kotlin.oneOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LiveTickerDaoRealm(val realm: Realm?): LiveTickerDao {



    /**
     * Looks up the entry whose id is the comments origin's apiName, a hyphen and the comment id,
     * so comment 42 gives "<apiName>-42"; returns null when there is no match.
     */
    override suspend fun getByCommentId(commentId: Long): LiveTickerEntry? {
        if(realm == null) return null

        return withContext(Dispatchers.Main) {
            realm.where(LiveTickerEntry::class.java)
                .equalTo("id", "${LiveTickerOrigin.Comments.apiName}-$commentId")
                .findFirstAwait()
        }
    }

    /**
     * Not suspending: returns live query results for the chat room, or an empty LiveData when
     * there is no Realm.
     */
    override fun getCommentsForChatRoomId(chatRoomId: Long): LiveData<List<LiveTickerEntry>> = realm?.where(LiveTickerEntry::class.java)
            ?.equalTo("relatedChatRoomId", chatRoomId)
            ?.findAllLiveData() ?: EmptyLiveData.create()



    override suspend fun insert(vararg entrys: LiveTickerEntry) {

        if (realm == null) return
        withContext(Dispatchers.Main) {
            // Suspends until OnSuccess resumes the coroutine or OnError rethrows the transaction's
            // failure to the caller.
            suspendCancellableCoroutine<Unit> { cont ->

                realm.executeTransactionAsync(
                        Realm.Transaction { it.copyToRealmOrUpdate(entrys.asList()) },
                        Realm.Transaction.OnSuccess { cont.resume(Unit) },
                        Realm.Transaction.OnError { cont.resumeWithException(it) }
                )
            }
        }
    }

    override suspend fun remove(vararg entrys: LiveTickerEntry){

        if (realm == null) return



        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { cont ->

                realm.executeTransactionAsync(
                        Realm.Transaction {realm ->
                             realm.where(LiveTickerEntry::class.java)
                                    .oneOf("id", entrys.map {it.id  }.toTypedArray()).findAll().deleteAllFromRealm()
                        },
                        Realm.Transaction.OnSuccess { cont.resume(Unit) },
                        Realm.Transaction.OnError { cont.resumeWithException(it) }
                )
            }
        }

    }

}
