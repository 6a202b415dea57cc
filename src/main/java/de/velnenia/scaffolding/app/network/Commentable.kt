/*
 * Interface for objects that keep a flat copy of their latest comment in five mutable fields.
 * setLastComment fills the fields from a LastComment, storing the timestamp through toUtc.
 * getFormattedTimestamp reads it back through fromUtcToLocal before formatting it.
 * formattedLastComment builds the "name: content" preview line.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentType
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.toWhatsappLikeTimestamp
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

interface Commentable {

  var lastCommentTimestamp: String
  var lastCommentPnr: Long
  var lastCommentName: String
  var lastCommentText: String
  var lastCommentType: String

  /**
   * A blank name means no comment is stored, so the preview is an empty string rather than ": ".
   */
  val formattedLastComment: String
    get() = if (lastCommentName.isBlank()) "" else "$lastCommentName: ${formatLastCommentContent()}"

  /**
   * A blank timestamp shows the "never" string instead of being parsed.
   */
  fun getFormattedTimestamp(shortFormat: Boolean = false): String =
    if (lastCommentTimestamp.isBlank())
      getAppString(R.string.never)
    else {
      val localTimestamp = lastCommentTimestamp.fromUtcToLocal()
      localTimestamp.toWhatsappLikeTimestamp(shortFormat)
    }

  fun setLastComment(lastComment: LastComment) {
    lastCommentPnr = lastComment.employeeId
    lastCommentName = lastComment.employeeName
    lastCommentText = lastComment.content
    lastCommentType = lastComment.type.type
    lastCommentTimestamp = lastComment.timestamp.toUtc()
  }

  /**
   * Image comments show the photo label instead of their text.
   */
  private fun formatLastCommentContent() =
    if (lastCommentType == CommentType.Image.type) getAppString(R.string.photo)
    else lastCommentText
}
