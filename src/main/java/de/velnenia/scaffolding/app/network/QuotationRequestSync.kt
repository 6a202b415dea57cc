package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.network.projects.downloadSingleProjectAwait
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.quotationrequests.CreateEditQuotationRequestViews
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.workers.QuotationRequestDownloadWorker

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delete given quotation request
 *
 * @return Resource string depending on success
 */
suspend fun deleteQuotationRequestAwait(requestNo: Int): ApiResponse<Int> {
    // Only the HTTP status decides the outcome; the response body is ignored.
    val (_, deleteResponse, _) = Fuel.delete("/v1/quotationrequest/$requestNo").awaitJson()

    return if (deleteResponse.isSuccessful) {
        ApiResponse.success(R.string.quotationDeleted)
    } else {
        ApiResponse.error(R.string.quotationCouldNotDelete)
    }
}

/**
 * Edit existing quotation request on server
 *
 * @param request [QuotationRequestEntry] with previous values from database
 * @param views [View] instance belonging to [CreateEditQuotationRequestViews]
 * @param name Value passed on to [QuotationRequestEntry.toJson]
 *
 * @return quotation request for updating
 */
fun editQuotationRequest(
    request: QuotationRequestEntry,
    views: CreateEditQuotationRequestViews,
    name: String
): QuotationRequestEntry? {
    val quotationRequest = views
        .updateQuotationRequest(request)

    val requestJson = quotationRequest.toJson(name)

    // Blocking Fuel call; this function is not suspend, so keep it off the main thread.
    val (_, editResponse, result) = Fuel
        .put("/v1/quotationrequest/" + request.id)
        .body(requestJson)
        .responseJson()

    // Returns the locally updated entry, not the server's reply; any HTTP or parse failure gives
    // null.
    if (editResponse.isSuccessful && result is Result.Success) {
        return quotationRequest
    }

    return null
}

/**
 * Upload quotation request to server and update [QuotationRequestEntry] with QuotationRequestID
 *
 * @param views [View] instance belonging to [CreateEditQuotationRequestViews]
 * @param name Value passed on to [QuotationRequestEntry.toJson]
 *
 * @return quotation request with QuotationRequestEntryID after successful upload
 */
fun uploadQuotationRequest(views: CreateEditQuotationRequestViews, name: String):
        QuotationRequestEntry? {
    val quotationRequest = views
        .toQuotationRequest()

    val requestJson = quotationRequest.toJson(name)

    val (_, postResponse, result) = Fuel
        .post("/v1/quotationrequest")
        .body(requestJson)
        .responseJson()

    // A successful status alone is not enough: the body must parse to an object holding the new
    // id.
    if (postResponse.isSuccessful && result is Result.Success) {
        val response = result.value.objSafe()
        if (response != null) {
            quotationRequest.id = response.getInt("QuotationRequestID")
            return quotationRequest
        }
    }

    return null
}

/**
 * Generate project out of quotation request
 *
 * @param requestNo Number of quotation request to generate project from
 *
 * @return [ProjectEntry] instance
 */
suspend fun createProjectFromQuotationRequest(requestNo: Int): ProjectEntry? = withContext(Dispatchers.IO) {
    val (_, deleteResponse, result) = Fuel.post("/v1/quotationrequest/$requestNo/toProject")
        .body(jsonObject())
        .awaitJson()

    // Null results whenever the server rejects the request, the reply lacks a project, or its
    // download fails.
    if (deleteResponse.isSuccessful && result is Result.Success) {
        val successResult = result.value.objSafe() ?: return@withContext null
        val projectJson = successResult.optJSONObject("project") ?: return@withContext null
        val newProject = downloadSingleProjectAwait(
            projectJson.getLong("ktr"),
            projectJson.getInt("year")
        ) ?: return@withContext null
        // Realm instances are confined to their thread, so saving happens on Main and use closes
        // the instance.
        return@withContext withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                newProject.saveToDb(realm)
                // The project is stored first, so the request's projectNo points at a saved
                // project; if the request isn't stored locally, the project is still returned.
                QuotationRequestEntry.fetchByIdAwait(requestNo, realm)?.let {
                    it.projectNo = newProject.id
                    it.insertOrUpdateAwait(realm)
                }
                newProject
            }
        }
    }

    null
}

/**
 * Download all quotation requests
 */
suspend fun downloadQuotationRequests(adapter: SyncAdapter) {
    // Work is handed to the scheduled worker rather than downloaded in this call.
    QuotationRequestDownloadWorker.setUpWorkManager()
}
