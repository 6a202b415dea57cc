/*
 * Holds the latest comment on a record: who wrote it, its text, its kind and its time.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.CommentType
import org.joda.time.DateTime

data class LastComment(val employeeId: Long,
                       val employeeName: String,
                       val content: String,
                       val type: CommentType,
                       val timestamp: DateTime)
