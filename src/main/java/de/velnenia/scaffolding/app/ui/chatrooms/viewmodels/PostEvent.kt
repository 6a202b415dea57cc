/*
 * Carries a new comment with its live ticker action, plus optional parent comment or file ids that
 * default to null.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.viewmodels

import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.LiveTickerAction

data class PostEvent(val newComment: CommentEntry, val liveTickerAction: LiveTickerAction, val parentCommentId: Long? = null, val parentFileId: Long? = null)
