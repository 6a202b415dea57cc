/*
 * Keeps comments on files, vehicles and employees in step between the server and Realm.
 * syncCommentsForFile first uploads every unsynced local comment through uploadCommentAwait, and
 * only if all succeed does it download the server list. The download then deletes every stored
 * comment of that target and type and writes the server list in its place. Uploading first keeps
 * pending comments from being lost in that delete. editComment and deleteComment are blocking
 * calls that mirror a successful server change into Realm, and CommentSync also flags the matching
 * live ticker entry once a comment is uploaded.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.os.Looper
import androidx.annotation.AnyThread
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.database.CommentResourceType
import de.velnenia.scaffolding.app.database.SyncStatus
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.logDebug
import de.velnenia.scaffolding.app.utilities.extensions.logError
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.kotlin.oneOf
import kotlinx.coroutines.suspendCancellableCoroutine
import org.joda.time.DateTime
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CommentSync {
    companion object {

        suspend fun syncCommentsForFileCheckResult(targetFileId: Long): Boolean {
            uploadUnsyncedComments(targetFileId).also { if (!it) return false }
            return true
        }

        /**
         * Uploads in the order fetchAllUnsynced returns and stops at the first failure, returning
         * false. Comments uploaded before that stay marked as synced.
         */
        suspend fun uploadUnsyncedComments(targetFileId: Long): Boolean {
            CommentEntry.fetchAllUnsynced(targetFileId)
                .forEach { if (uploadCommentAwait(it)) markCommentAsSynced(targetFileId, it) else return false }
            return true
        }

        /**
         * Looks for the "comments" live ticker entry whose project, timestamp, employee and file
         * match the comment. A match is set to isSynced and written back; no match changes
         * nothing.
         */
        private suspend fun markCommentAsSynced(targetFileId: Long, comment: CommentEntry) =
            withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use { realm ->
                    realm.where(LiveTickerEntry::class.java)
                        .equalTo("origin", "comments")
                        .equalTo("relatedProject", comment.targetId)
                        .equalTo("timestamp", comment.createdOn)
                        .equalTo("employeeNo", comment.createdBy)
                        .equalTo("relatedFile", targetFileId)
                        .findFirst()?.let { realm.copyFromRealm(it) }?.apply {
                            isSynced = true
                        }?.also {
                            it.insertOrUpdateAwait(realm)
                        }
                }
            }
    }
}

/**
 * onPostUpload runs only after every upload succeeded and before the download starts.
 */
suspend fun syncCommentsForFile(
    fid: Long,
    commentType: CommentResourceType = CommentResourceType.Files,
    onPostUpload: (() -> Unit)? = null
): List<CommentEntry> {

    val uploadSucceeded = CommentSync.uploadUnsyncedComments(fid)

    if (!uploadSucceeded) {
        logDebug("Could not upload all comments for fid: $fid!")
        // After a failed upload no download happens, and the caller gets what is stored locally
        // for fid.
        return CommentEntry.fetchAllForFile(fid)
    }

    onPostUpload?.invoke()

    return downloadAndPersistComments(fid, commentType)

}

private suspend fun downloadAndPersistComments(
    fid: Long,
    commentType: CommentResourceType
): List<CommentEntry> {

    // Reads use the plural "comments" path; uploadCommentAwait posts to the singular "comment"
    // path of the same resource.
    val url = when (commentType) {
        CommentResourceType.Resources -> "/v1/vehicles/$fid/comments"
        CommentResourceType.Files -> "/v1/files/single/$fid/comments"
        CommentResourceType.Employees -> "/v3/employees/$fid/comments"
    }

    val (_, response, result) = Fuel.get(url).awaitJson()

    // An HTTP or parse failure returns an empty list and leaves Realm untouched.
    if (!response.isSuccessful || result !is Result.Success) return emptyList()

    val comments = ArrayList<CommentEntry>()

    // Objects for which fromJson returns null are dropped.
    result.value.toArrayWithJsonObjects().forEach { obj ->
        CommentEntry.fromJson(obj, fid, commentType)?.let { comments.add(it) }
    }

    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            withContext(Dispatchers.Main) {
                // Async transaction, the coroutine resumes from its success or error callback
                suspendCancellableCoroutine<Unit> { continuation ->
                    realm.executeTransactionAsync(
                        Realm.Transaction { transactionRealm ->

                            val hasUnsyncedThumbsUp = transactionRealm
                                .where(CommentEntry::class.java)
                                .equalTo("targetId", fid)
                                .oneOf("text", arrayOf(":thumbsup:", "\uD83D\uDC4D"))
                                .equalTo("createdBy", Prefs.pnr)
                                .equalTo("_syncStatus", SyncStatus.Unsynced.name)
                                .count() >= 1

                            // hasUnsyncedThumbsUp has to be counted before this delete, because
                            // the delete removes unsynced rows as well. The count matches the
                            // target id regardless of commentType, while the delete is limited to
                            // commentType.
                            transactionRealm.where(CommentEntry::class.java)
                                .equalTo("targetId", fid)
                                .equalTo("commentType", commentType.name)
                                .findAll()
                                .deleteAllFromRealm()

                            transactionRealm.insertOrUpdate(comments)

                            // Example: the user has an unsynced thumbs-up stored locally, and no
                            // server comment by Prefs.pnr is a thumbs-up. One is then re-created
                            // below. If the server already has one, nothing is added.
                            val hasRemoteThumbsUp = comments.any {
                                it.isThumbsUp() && it.createdBy == Prefs.pnr
                            }

                            // Re-add a pending local thumbs-up that the server does not have yet
                            if (hasUnsyncedThumbsUp && !hasRemoteThumbsUp) {
                                transactionRealm.insertOrUpdate(
                                    CommentEntry().apply {
                                        targetId = fid
                                        id = CommentEntry.generateId(fid, transactionRealm)
                                        this.commentType = commentType.name
                                        text = "\uD83D\uDC4D"
                                        createdBy = Prefs.pnr
                                        // The re-created entry gets the current UTC time, not the
                                        // time of the pending one.
                                        createdOn = DateTime().toUtc()
                                    }
                                )
                            }

                        },
                        Realm.Transaction.OnSuccess { continuation.resume(Unit) },
                        Realm.Transaction.OnError { continuation.resumeWithException(it) }
                    )
                }
            }
        }
    }

    // The returned list holds only the parsed server comments, not a re-created thumbs-up.
    return comments
}


/**
 * Sends the new text with editor and time as a blocking PUT. It returns a detached copy of the
 * updated row, or null if the request fails, the row is missing or Realm is already in a
 * transaction. The stored editedOn is a fresh timestamp, not the one sent.
 */
@AnyThread
fun editComment(comment: CommentEntry, newContent: String): CommentEntry? {

    val editedValues = jsonObject(
        "commentText" to newContent,
        "editedBy" to Prefs.pnr,
        "editedOn" to DateTime().toUtc()
    )

    val (_, response, result) = Fuel.put("/v1/comments/${comment.id}").body(editedValues).response()

    var modifiedComment: CommentEntry? = null

    if (response.isSuccessful && result is Result.Success) {

        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
        }

        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction) {

                // The label lets return@transaction leave only the lambda. The empty transaction
                // then commits and modifiedComment stays null.
                realm.executeTransaction transaction@{

                    val realmComment = realm.where(CommentEntry::class.java).equalTo("id", comment.id).equalTo("targetId", comment.targetId).findFirst()
                    if (realmComment == null) {
                        Analytics.reportException(NullPointerException("Comment can not be found, comment = $comment"))
                        return@transaction
                    }

                    realmComment.text = newContent
                    realmComment.editedOn = DateTime().toUtc()

                    // The copy stays readable after `use` closes the Realm.
                    modifiedComment = realm.copyFromRealm(realmComment)
                }
            } else {
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
            }
        }
    }

    return modifiedComment

}

/**
 * Removes only the row matching id, target and commentType. The return value reflects the server
 * result even if the local delete was skipped.
 */
@AnyThread
fun deleteComment(comment: CommentEntry, commentType: CommentResourceType): Boolean {

    val pnr = Prefs.pnr

    val (_, response, result) = Fuel.delete("/v1/comments/${comment.id}?EmployeeNo=$pnr").response()

    if (response.isSuccessful && result is Result.Success) {

        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
        }

        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction) {
                realm.executeTransaction {
                    realm.where(CommentEntry::class.java)
                        .equalTo("id", comment.id)
                        .equalTo("targetId", comment.targetId)
                        .equalTo("commentType", commentType.name)
                        .findAll()
                        .deleteAllFromRealm()
                }
            } else {
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
            }
        }
    }

    return response.isSuccessful && result is Result.Success

}

/**
 * An unknown commentType returns false before any request. A comment no longer stored also returns
 * false, even after a successful upload.
 */
internal suspend fun uploadCommentAwait(comment: CommentEntry): Boolean {

    val values = comment.toJson()

    val uploadUrl = when (comment.commentType) {
        CommentResourceType.Resources.name -> "/v1/vehicles/${comment.targetId}/comment"
        CommentResourceType.Files.name -> "/v1/files/single/${comment.targetId}/comment"
        CommentResourceType.Employees.name -> "/v3/employees/${comment.targetId}/comment"
        else -> {
            logError("Failed uploading comment with type: ${comment.commentType}")
            return false
        }
    }

    val (_, response, result) = Fuel.post(uploadUrl)
        .body(values)
        .awaitJson()

    val persistedComment = withContext(Dispatchers.Main) {

        Realm.getDefaultInstance().use { realm ->

            realm.where(CommentEntry::class.java)
                .equalTo("targetId", comment.targetId)
                .equalTo("id", comment.id)
                .awaitFirst()

        }
    } ?: return false

    when {
        !response.isSuccessful || result !is Result.Success -> {
            // A failed upload leaves the comment marked Unsynced, so the next
            // uploadUnsyncedComments retries it.
            persistedComment.syncStatus = SyncStatus.Unsynced
            persistedComment.insertOrUpdateAwait()
            return false
        }
    }

    // The local id is replaced by the server's commentId; optLong yields 0 if that field is
    // absent.
    persistedComment.id = result.value.obj().optLong("commentId")
    persistedComment.syncStatus = SyncStatus.Synced
    persistedComment.insertOrUpdateAwait()

    return true

}
