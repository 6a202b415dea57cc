/*
 * Storage for feedback issues, read once or as LiveData; insert returns a nullable Unit.
 */
package de.velnenia.scaffolding.app.features.feedback

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.FeedbackIssueEntry

interface FeedbackDao {

    fun queryAllLive(): LiveData<List<FeedbackIssueEntry>>

    suspend fun insert(vararg obj: FeedbackIssueEntry): Unit?

    suspend fun queryAll(): List<FeedbackIssueEntry>
}
