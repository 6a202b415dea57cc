/*
 * Defines the suspend storage calls the repository delegates to: lookup by id and insert.
 */
package de.velnenia.scaffolding.app.features.comment.dao

import de.velnenia.scaffolding.app.database.CommentEntry

interface CommentDao {
    suspend fun getBy(id: Long): CommentEntry?
    suspend fun insert(comment: CommentEntry)
}
