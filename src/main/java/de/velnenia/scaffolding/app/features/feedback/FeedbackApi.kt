/*
 * Suspending server calls that fetch all feedback issues and post image strings to the issue iid.
 */
package de.velnenia.scaffolding.app.features.feedback

import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.rest.ApiResponse

interface FeedbackApi {

    suspend fun fetchAll(): ApiResponse<List<FeedbackIssueEntry>>

    suspend fun postImageToExistingIssue(images: List<String>, iid: Long): ApiResponse<Boolean>
}
