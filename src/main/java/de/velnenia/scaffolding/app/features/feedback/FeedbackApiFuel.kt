/*
 * Calls the feedback REST endpoints through Fuel and wraps each outcome in an ApiResponse. One
 * call lists Android feedback issues as FeedbackIssueEntry objects, and the other posts images as
 * a comment on an existing issue. A call succeeds only when the HTTP status is successful and the
 * JSON result parsed.
 */
package de.velnenia.scaffolding.app.features.feedback

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FeedbackApiFuel : FeedbackApi {
    override suspend fun fetchAll() = Fuel.get("feedbacks/android?state=all")
        .awaitJson()
        .let { (_, res, result) ->
            if (res.isSuccessful && result is Result.Success) {
                ApiResponse.success(
                    body = FeedbackIssueEntry.fromJson(result.value)
                )
            } else {
                // The error text comes from the parse result here, whereas the comment post uses
                // the HTTP response message.
                ApiResponse.error(message = result.errorMessage())
            }
        }

    override suspend fun postImageToExistingIssue(
        images: List<String>,
        iid: Long
    ): ApiResponse<Boolean> = withContext(Dispatchers.IO) {
        // The image strings are joined with blank lines between them into one comment body, sent
        // with the project id and the issue's iid.
        val json = jsonObject(
            "comment" to images.joinToString(separator = "\n\n"),
            "project_id" to 25,
            "iid" to iid
        )
        Fuel.post("feedbacks/comments")
            .body(json)
            .awaitJson().let { (_, res, result) ->
                if (res.isSuccessful && result is Result.Success) {
                    ApiResponse.success(body = true)
                } else {
                    ApiResponse.error(message = res.responseMessage)
                }
            }
    }

}
