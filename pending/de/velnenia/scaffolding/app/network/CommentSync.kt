package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommentSync {
    companion object {

        suspend fun syncCommentsForFileCheckResult(targetFileId: Long): Boolean {
            // The result is the same as that of uploadUnsyncedComments.
            uploadUnsyncedComments(targetFileId).also { if (!it) return false }
            return true
        }

        suspend fun uploadUnsyncedComments(targetFileId: Long): Boolean {
            CommentEntry.fetchAllUnsynced(targetFileId)
                .forEach { if (uploadCommentAwait(it)) markCommentAsSynced(targetFileId, it) else return false }
            return true
        }

        private suspend fun markCommentAsSynced(targetFileId: Long, comment: CommentEntry) =
            withContext(Dispatchers.Main) {
                // The ticker entry is matched by project, timestamp, author and file. If none
                // matches, nothing is marked.
                Realm.getDefaultInstance().use { realm ->
                    realm.where(LiveTickerEntry::class.java)
                        .equalTo("origin", "comments")
                        .equalTo("relatedProject", comment.targetId)
                        .equalTo("timestamp", comment.createdOn)
                        .equalTo("employeeNo", comment.createdBy)
                        .equalTo("relatedFile", targetFileId)
                        .findFirst()?.apply {
                            synced = true
                        }?.also {
                            it.insertOrUpdateAwait(realm)
                        }
                }
            }
    }
}
