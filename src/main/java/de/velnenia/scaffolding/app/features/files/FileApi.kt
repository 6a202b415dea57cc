/*
 * Declares the network contract for files: reading file entries by id, by relation keys or by
 * customer, uploading content from a Uri, posting shape annotations for a file pair and replacing
 * a file's edit groups. There are three upload forms: uploadFile is not suspending,
 * uploadFileAwait suspends and also takes an optional name, and getUploadFileRequest only builds a
 * Fuel Request, or null. UploadParams chooses how the form fields are supplied.
 */
package de.velnenia.scaffolding.app.features.files

import org.json.JSONObject
import android.net.Uri
import com.github.kittinunf.fuel.core.Request
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.FileEditGroupsResult
import de.velnenia.scaffolding.app.network.UploadFileInfo
import de.velnenia.scaffolding.app.rest.ApiResponse
import com.google.gson.JsonArray

interface FileApi {
    suspend fun fetchBy(id: Long): ApiResponse<WorkingOrderFileEntry?>
    suspend fun fetchByRelType(relKeys: RelKeys): ApiResponse<List<WorkingOrderFileEntry>>
    suspend fun fetchMediaForCustomer(customerId: Long): ApiResponse<List<WorkingOrderFileEntry>>
    fun uploadFile(
        uri: Uri,
        params: UploadParams,
        path: String,
        onProgress: ((RequestProgressData) -> Unit)? = null
    ): ApiResponse<JSONObject?>

    suspend fun uploadFileAwait(
        uri: Uri,
        params: UploadParams,
        path: String,
        onProgress: ((RequestProgressData) -> Unit)? = null,
        name: String? = null
    ): ApiResponse<JSONObject?>

    /**
     * path defaults to PATH, while uploadFile and uploadFileAwait require the caller to pass it.
     */
    fun getUploadFileRequest(
        uri: Uri,
        params: UploadParams,
        path: String = PATH,
        onProgress: ((RequestProgressData) -> Unit)? = null,
        name: String? = null
    ): Request?
    suspend fun uploadShapesForFile(fidUnmodified: Long, fidAnnotated: Long, shapes: JsonArray): ApiResponse<Unit>
    suspend fun postModifiedFileGroupPermissions(fileId: Int,groups:List<Int>): ApiResponse<FileEditGroupsResult>

    /**
     * Progress is given as written and total counts, both Int.
     */
    data class RequestProgressData(
        val written: Int,
        val total: Int,
    )

    /**
     * Upload fields come either from one UploadFileInfo or from a raw list of name/value pairs
     * whose values may be null.
     */
    sealed class UploadParams {
        class UploadInfoParams(val info: UploadFileInfo) : UploadParams()
        class PlainParams(val args: List<Pair<String, Any?>>) : UploadParams()

        // The when needs no else branch because the class is sealed, so a new subclass must be
        // added here as well.
        override fun toString(): String {
            return when (this) {
                is UploadInfoParams -> this.info.toString()
                is PlainParams -> this.args.toString()
            }
        }
    }

    companion object {
        const val PATH = "files"
        fun profilePicturePath(userId: Long): String {
            // For example, userId 42 gives "user/42/files/profile_picture".
            return "user/$userId/files/profile_picture"
        }
    }
}
