/*
 * Gives callers comment lookup and insertion by passing each suspend call straight to the injected
 * DAO.
 */
package de.velnenia.scaffolding.app.features.comment

import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.features.comment.api.CommentApi
import de.velnenia.scaffolding.app.features.comment.dao.CommentDao

class CommentRepository(private val dao: CommentDao, private val api: CommentApi) {
    /**
     * Yields null when no stored comment has this id.
     */
    suspend fun getBy(id: Long): CommentEntry? = dao.getBy(id)
    suspend fun insert(comment: CommentEntry) = dao.insert(comment)
}
