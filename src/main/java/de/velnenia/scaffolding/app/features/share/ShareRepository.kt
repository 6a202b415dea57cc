/*
 * Uploads a shared file through FilesRepository. The selected share target decides whether it goes
 * to the feedback image endpoint or the generic files endpoint. After a successful upload the
 * local URI is deleted. For feedback targets, the markdown from the response is then posted to the
 * existing issue through FeedbackRepository, and that call's response is returned instead of plain
 * success.
 */
package de.velnenia.scaffolding.app.features.share

import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.app.features.feedback.FeedbackRepository
import de.velnenia.scaffolding.app.features.files.FileApi
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.share.viewmodel.SelectedShareViewTypeInfo
import de.velnenia.scaffolding.app.utilities.FileUtils
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.extensions.SharedFile
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull

import org.json.JSONException

class ShareRepository(private val filesRepo: FilesRepository, private val feedbackRepo: FeedbackRepository) {

    /**
     * Uploads a shared file. For feedback targets the markdown returned by the server
     * is attached to the existing issue.
     */
    suspend fun uploadSharedFile(
        viewTypeInfo: SelectedShareViewTypeInfo,
        file: SharedFile,
        params: FileApi.UploadParams,
        onProgress: (FileApi.RequestProgressData) -> Unit
    ): ApiResponse<Boolean> {
        // Feedback targets use the image upload endpoint, and every other view type uses the files
        // endpoint.
        val apiPath = if (viewTypeInfo is SelectedShareViewTypeInfo.Feedback) {
            "feedbacks/upload_image"
        } else {
            "files"
        }

        // Upload the file
        val request = filesRepo.getUploadFileRequest(file.uri, params, apiPath) { data -> onProgress(data) }
            ?: return ApiResponse.error("Failed to build file upload request")
        // Only the response and the parsed JSON result from the destructured triple are used.
        val (_, response, result) = request.awaitJson()

        // Both the HTTP status and the JSON parse must succeed. Otherwise the file is not deleted
        // and the generic upload error is returned.
        if (response.isSuccessful && result is Result.Success) {
            // Cleanup after upload
            FileUtils.deleteUris(file.uri)

            // Handle upload of feedback image to existing issue
            if (viewTypeInfo is SelectedShareViewTypeInfo.Feedback) {
                // If getStringOrNull returns null, the call still fails here, even though the file
                // was already uploaded and deleted.
                val markdown = result.value.obj().getStringOrNull("markdown")
                if (markdown != null) {
                    val thisImageUploadData = listOf(markdown)

                    // The issue response replaces success(true), so a failed issue post fails the
                    // whole call.
                    return feedbackRepo.postImageToExistingIssue(
                        thisImageUploadData,
                        viewTypeInfo.id
                    )
                }
                else {
                    val uploadInfoString = "Upload info = $params, Api path = $apiPath"
                    val resultJson = result.value.content
                    // The exception is built only to carry the params, the path and the raw body
                    // to analytics, and it is never thrown.
                    val ex = JSONException("Posted image with payload: $uploadInfoString and failed to parse markdown with json: $resultJson")
                    Analytics.reportException(ex)

                    return ApiResponse.error("Failed to parse markdown json field")
                }
            }

            // All done
            return ApiResponse.success(true)
        }

        return ApiResponse.error("Failed to upload shared file")
    }
}
