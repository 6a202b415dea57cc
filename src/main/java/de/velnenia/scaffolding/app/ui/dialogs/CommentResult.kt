/*
 * Outcome of a comment action: an edit with the changed CommentEntry, a deletion, or a failure.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import de.velnenia.scaffolding.app.database.CommentEntry

sealed class CommentResult {
    class EditSuccess(val modifiedComment: CommentEntry) : CommentResult()
    object DeleteSuccess : CommentResult()
    object Failure : CommentResult()
}
