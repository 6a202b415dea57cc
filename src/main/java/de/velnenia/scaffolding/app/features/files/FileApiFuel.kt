/*
 * Talks to the file endpoints over Fuel HTTP requests: it fetches file entries by id, by relation
 * keys or by customer, uploads a local file as multipart form data, posts annotation shapes, and
 * changes which groups may edit a file. Each method sends one request, waits for a JSON reply and
 * wraps the outcome in an ApiResponse. Most methods report success only when both the HTTP status
 * and the JSON result succeed. Both upload methods build their request through
 * getUploadFileRequest.
 */
package de.velnenia.scaffolding.app.features.files

import org.json.JSONObject

import android.net.Uri

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.files.FileApi.RequestProgressData
import de.velnenia.scaffolding.app.features.files.FileApi.UploadParams
import de.velnenia.scaffolding.app.network.FileEditGroupsResult
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.FileUtils
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.extractMetaData
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toFileOrNull

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.google.gson.JsonArray

object FileApiFuel : FileApi {

  override suspend fun fetchBy(id: Long): ApiResponse<WorkingOrderFileEntry?> {
    val (_, response, result) = Fuel.get("v1/files/single/$id").awaitJson()

    return if (result is Result.Success && response.isSuccessful) {
      // objSafe may yield null, for example when the reply is not a JSON object. In that case no
      // entry is parsed and ApiResponse.of receives null.
      val file = result.value.objSafe()?.let(WorkingOrderFileEntry.Companion::fromJson)
      ApiResponse.of(file)
    } else {
      ApiResponse.error(result.errorMessage())
    }
  }

  override suspend fun fetchByRelType(keys: RelKeys): ApiResponse<List<WorkingOrderFileEntry>> {
    val (_, response, result) = Fuel
        .get("v1/files/${keys.relType.rawType}/${keys.compoundKey}")
        .awaitJson()

    return if (response.isSuccessful && result is Result.Success) {
      // The whole JSON reply goes to the list overload of fromJson, which turns it into all
      // entries for the relation.
      ApiResponse.success(WorkingOrderFileEntry.fromJson(result.value))
    } else {
      ApiResponse.error(result.errorMessage())
    }
  }

  override suspend fun fetchMediaForCustomer(customerId: Long): ApiResponse<List<WorkingOrderFileEntry>> {
    val response = Fuel.get("v1/files/knr/$customerId")
        .awaitJson()
    val (_, httpResponse, result) = response
    return if (httpResponse.isSuccessful && result is Result.Success) {
      ApiResponse.success(WorkingOrderFileEntry.fromJson(result.value))
    } else {
      ApiResponse.error(result.errorMessage())
    }
  }

  /**
   * Builds the upload request but does not send it, so each caller chooses whether to block or
   * suspend.
   */
  override fun getUploadFileRequest(
      uri: Uri,
      params: UploadParams,
      apiPath: String,
      onProgress: ((RequestProgressData) -> Unit)?,
      extra: String?
  ): Request? {
    // A Uri that cannot be resolved to a file yields null, and both upload callers then return an
    // error with no message.
    val file = uri.toFileOrNull() ?: return null
    val (displayName, extension) = uri.extractMetaData()
    // A given name is used as it is; else name and extension are joined with no separator added.
    val fileName = extra ?: "$displayName$extension"
    // Upload info is turned into form fields using the Uri and the chosen file name; plain params
    // are sent unchanged.
    val uploadParams = when (params) {
      is UploadParams.UploadInfoParams -> params.info.toParams(uri, fileName)
      is UploadParams.PlainParams -> params.args
    }
    // The file travels in the form part named file-form-data. Fuel reports byte counts as Long,
    // and they are narrowed to Int for RequestProgressData.
    return Fuel.upload(apiPath, Method.POST, uploadParams)
        .add(FileDataPart(file, name = "file-form-data"))
        .requestProgress { write, total ->
          onProgress?.invoke(RequestProgressData(write.toInt(), total.toInt()))
        }
  }

  override fun uploadFile(
      uri: Uri,
      params: UploadParams,
      apiPath: String,
      onProgress: ((RequestProgressData) -> Unit)?
  ): ApiResponse<JSONObject> {
    // This call is not suspending: responseJson blocks the calling thread. It passes no extra, so
    // the name is always the display name plus the extension.
    val (_, response, result) = getUploadFileRequest(uri, params, apiPath, onProgress)
        ?.responseJson() ?: return ApiResponse.error()

    return if (response.isSuccessful && result is Result.Success) {
      ApiResponse.of(result.value.objSafe())
    } else {
      // On failure the HTTP status message is reported, not the parsed error text.
      ApiResponse.error(response.responseMessage)
    }
  }

  override suspend fun uploadFileAwait(
      uri: Uri,
      params: UploadParams,
      apiPath: String,
      onProgress: ((RequestProgressData) -> Unit)?,
      extra: String?
  ): ApiResponse<JSONObject?> {
    val request = getUploadFileRequest(uri, params, apiPath, onProgress, extra) ?: return ApiResponse.error()

    val (_, response, result) = request.awaitJson()

    return when (result) {
      is Result.Success -> {
        if (response.isSuccessful) {
          // The local file is deleted only after a 2xx reply with a parsed body, so any failed
          // upload keeps it on disk.
          FileUtils.deleteUris(uri) // Delete file after send
          ApiResponse.success(result.value.objSafe())
        } else {
          ApiResponse.error(result.errorMessage(), response.statusCode)
        }
      }
      is Result.Failure -> {
        // A failed parse or transport error also passes the underlying exception along with the
        // status code.
        ApiResponse.error(result.errorMessage(), response.statusCode, result.error)
      }
    }
  }

  override suspend fun uploadShapesForFile(
      fidUnmodified: Long,
      fidAnnotated: Long,
      shapes: JsonArray
  ): ApiResponse<Unit> {
    val (_, response, result) = Fuel.post("files/shapes")
        .body(jsonObject(
            "fidUnmodified" to fidUnmodified,
            "fidAnnotated" to fidAnnotated,
            "shapes" to shapes))
        .awaitJson()

    // Success depends on the status alone, so a 2xx reply whose body does not parse as JSON still
    // counts as success.
    return if (response.isSuccessful) ApiResponse.success(Unit)
    else ApiResponse.error(result.errorMessage(), response.statusCode)
  }

  override suspend fun postModifiedFileGroupPermissions(
      fid: Int,
      groupIds: List<Int>
  ): ApiResponse<FileEditGroupsResult> {
    // The request and parsing run on the IO dispatcher.
    return withContext(Dispatchers.IO) {
      val (_, response, result) = Fuel.post("v1/files/edit_info")
          .body(jsonObject(
              "fid" to fid,
              "group_ids" to jsonArray(groupIds)))
          .awaitJson()

      if (response.isSuccessful && result is Result.Success) {
        val json = result.value.objSafe()
        // The fallback to fid applies only when the body is not an object. optInt returns 0 for a
        // missing key, so a reply of {"visible":false} gives fileId 0 and visible false.
        val fileId = json?.optInt("fid") ?: fid
        val visible = json?.optBoolean("visible", true) ?: true

        ApiResponse.success(FileEditGroupsResult(fileId, visible))
      } else {
        ApiResponse.error(result.errorMessage())
      }
    }
  }
}
