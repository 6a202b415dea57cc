/*
 * Turns the optional lastComment object of a server JSON reply into a LastComment and fills any
 * missing field with a default.
 */
package de.velnenia.scaffolding.app.network

import org.json.JSONObject
import de.velnenia.scaffolding.app.database.CommentType
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import org.joda.time.DateTime

object LastCommentParser {
    /**
     * Returns null only when the key is absent; a present value that is not an object makes
     * getJSONObject throw. Missing fields become employee 0, an empty name or text, type Text when
     * no CommentType's type string matches, and the current time when the timestamp is absent or
     * its parse gives null.
     */
    fun fromJson(json: JSONObject): LastComment? {
        return if(json.has("lastComment")) json.getJSONObject("lastComment").let { comment ->
            LastComment(
                    comment.getLongOrNull("employeeNo") ?: 0,
                    comment.getStringOrEmpty("employeeDisplayName"),
                    comment.getStringOrEmpty("text"),
                    CommentType.values().firstOrNull { it.type == comment.getStringOrNull("type") }
                            ?: CommentType.Text,
                    comment.getStringOrNull("timestamp")?.fromServerDateTimeRobust() ?: DateTime.now()
            )
        } else null
    }
}
