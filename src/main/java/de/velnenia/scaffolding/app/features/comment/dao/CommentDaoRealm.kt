/*
 * Reads and writes comments through a Realm that may be null, in which case lookups yield null and
 * inserts do nothing. Both calls move to the main dispatcher, so the Realm's async query and
 * transaction APIs run on a looper thread, and they suspend until Realm reports back.
 */
package de.velnenia.scaffolding.app.features.comment.dao

import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.utilities.extensions.findFirstAwait
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CommentDaoRealm(private val realm: Realm?) : CommentDao {

    override suspend fun getBy(id: Long): CommentEntry? =
        realm?.let {
            withContext(Dispatchers.Main) {
                it.where<CommentEntry>()
                    .equalTo("id", id)
                    .findFirstAwait()
            }
        }

    // Insert or update a comment
    override suspend fun insert(comment: CommentEntry) {
        realm?.let {
            return withContext(Dispatchers.Main) {
                // The transaction gets its own background Realm instance, and insertOrUpdate
                // overwrites any entry with the same primary key. The success callback resumes
                // with Unit, and the error callback rethrows Realm's failure to the caller.
                suspendCancellableCoroutine<Unit> { cancellableContinuation ->
                    it.executeTransactionAsync(
                        { realm -> realm.insertOrUpdate(comment) },
                        { cancellableContinuation.resume(Unit) },
                        { error -> cancellableContinuation.resumeWithException(error) }
                    )
                }
            }
        }
    }
}
