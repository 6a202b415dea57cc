/*
 * Moves documentation data between the server and the local Realm store over Fuel requests. The
 * document and template downloads run on the IO dispatcher, parse the JSON, store the parsed
 * entries in Realm and then return them. Posting a document turns the server's JSON reply into a
 * PostDocumentApiResponse. A photo value is either a numeric file id, which is passed through, or
 * a local path that is uploaded. The file id that comes back then replaces that path in this entry
 * and in any Photo or GraphicalMeasurement entries that still hold the same path.
 */
package de.velnenia.scaffolding.app.network

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry
import de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.TemplateRowType
import de.velnenia.scaffolding.app.features.files.FileApi
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.FileUtils
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.retry
import de.velnenia.scaffolding.app.utilities.extensions.appendInclude
import de.velnenia.scaffolding.app.utilities.extensions.appendQueryParameterIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toLongList
import de.velnenia.scaffolding.app.utilities.extensions.toStringList
import de.velnenia.scaffolding.app.utilities.extensions.toUriOrNull
import io.realm.Realm
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.JsonObject
import kotlin.coroutines.CoroutineContext

const val DOC_ID = "docToFetchId"
const val INNER_DOC_ID = "innerDocToFetchId"

// Replaces the given reported value in place by the file id (as text)
private fun DynamicDocumentationEntry.replaceReportedValue(value: String, fid: Long?) {
	val index = reportedValues?.indexOrNull(value)

	if (index != null) {
		// Removing and then inserting at the same index keeps the replaced value in its place
		// among the other reported values.
		reportedValues?.removeAt(index)
		reportedValues?.add(index, fid.toString())
	}
}

/**
 * Turns the path into a Uri and runs the upload inside retry(3). On success it returns the "fid"
 * from the response body, which may be null. On error it passes on the message, response code and
 * exception.
 */
private suspend fun uploadFile(path: String, info: UploadFileInfo, filesRepository: FilesRepository): ApiResponse<Long?> {
	val uriParams = FileApi.UploadParams.UploadInfoParams(info)

	val uri = path.toUriOrNull() ?: return ApiResponse.error("Path could not be converted to Uri")

	val response = retry(3) {
		filesRepository.uploadFileAwait(uri, uriParams)
	}

	return when (response) {
		is ApiResponse.Success -> {
			// The local file is deleted only after a successful upload, so a failed upload leaves
			// it in place for a later attempt.
			FileUtils.deleteUris(uri)
			ApiResponse.success(response.body?.getLongOrNull("fid"))
		}
		is ApiResponse.Error -> ApiResponse.error(response.message, response.responseCode, response.exception)
	}
}

/**
 * True when the sync adapter holds any one of the four working-order permissions.
 */
fun SyncAdapter.canSyncSchemasForWorkingOrders(): Boolean =
	canAny(Permission.wo_show_all, Permission.wo_show_mine, Permission.adm_wo, Permission.adm_wo_view)

suspend fun downloadDocumentationForAwait(keys: RelKeys, includeAssociatedDocuments: Boolean): ApiResponse<List<DocumentEntry>> {
	// Builds a relative path such as documentation/<rawType>/5 for relKey1 = 5. rel_key2 is added
	// only when it is not null, and the associatedDocuments include only when requested.
	val path = Uri.Builder()
		.appendPath("documentation")
		.appendPath(keys.relType.rawType)
		.appendPath("${keys.relKey1}")
		.appendQueryParameterIfNotNull("rel_key2", keys.relKey2)
		.also { if (includeAssociatedDocuments) it.appendInclude("associatedDocuments") }
		.build()

	return withContext(Dispatchers.IO) {
		val (_, response, result) = Fuel.get(path.toString()).awaitJson()

		// Both the parsed result and the HTTP status must succeed, otherwise the parse error
		// message is returned.
		if (result !is Result.Success || !response.isSuccessful) {
			ApiResponse.error(result.errorMessage())
		} else {
			// Objects for which DocumentEntry.fromJson returns null are dropped.
			val documents = result.value.toArrayWithJsonObjects().mapNotNull { DocumentEntry.fromJson(it) }

			// Keep the offline id of an already stored document
			documents.forEach { document ->
				document.offlineId = DocumentEntry.fetchDocumentAwait(document.id)?.offlineId ?: document.offlineId
			}

			// Offline ids are merged before writing, so storing the server copies does not
			// overwrite the offline id already saved locally.
			documents.insertOrUpdateAllAwait()

			ApiResponse.success(documents)
		}
	}
}

/**
 * Success needs both documentationId and localId in the reply. Missing group or label lists become
 * empty, while missing printOptions stays null.
 */
suspend fun postDocumentAwait(body: JsonObject, documentationId: Long): ApiResponse<PostDocumentApiResponse> {
	val (_, response, result) = withContext(Dispatchers.IO) {
		Fuel.post("documentation/$documentationId")
			.body(body)
			.awaitJson()
	}

	if (result is Result.Success && response.isSuccessful) {
		val json = result.value.obj()

		val serverDocumentationId = json.getStringOrNull("documentationId")
		val localId = json.getLongOrNull("localId")
		val groupIds = json.optJSONArray("group_ids")?.toLongList() ?: emptyList()
		val labelIds = json.optJSONArray("labelIds")?.toLongList() ?: emptyList()
		val printOptions = json.optJSONArray("printOptions")
			?.toArrayWithJsonObjects()
			?.map { PrintOptionEntry.fromJson(it) }
		val availableActions = json.optJSONArray("availableActions").toStringList().asRealmList()

		return if (serverDocumentationId != null && localId != null) {
			ApiResponse.success(
				PostDocumentApiResponse(serverDocumentationId, localId, printOptions, groupIds, labelIds, availableActions)
			)
		} else {
			ApiResponse.error(response.responseMessage, response.statusCode)
		}
	}

	// Reached when the parse or the HTTP status failed.
	return ApiResponse.error(response.responseMessage, response.statusCode)
}

/**
 * Finds Photo and GraphicalMeasurement entries whose reportedValues contain filePath. It swaps
 * that path for sourceId, saves them, and then updates this entry in memory without saving it
 * here.
 */
suspend fun DynamicDocumentationEntry.updateFidToCopiedDocuments(filePath: String, sourceId: Long?) {
	val copiedDocuments = withContext(Dispatchers.Main) {
		Realm
			.getDefaultInstance()
			.use { realm ->
				withContext(Dispatchers.Main) {
					val query = realm.where<DynamicDocumentationEntry>()
						.oneOf(
							DynamicDocumentationEntry::rawType.name,
							arrayOf(TemplateRowType.Photo.raw, TemplateRowType.GraphicalMeasurement.raw)
						)
						.equalTo(DynamicDocumentationEntry::reportedValues.name, filePath)

					query.findAllAwait()
				}
			}
	}

	copiedDocuments.forEach { doc ->
		doc.replaceReportedValue(filePath, sourceId)
	}

	copiedDocuments.insertOrUpdateAllAwait()

	replaceReportedValue(filePath, sourceId)
}

// A numeric value is already an uploaded file id and needs no upload
internal suspend fun postPhoto(filename: String, uploadFileInfo: UploadFileInfo, filesRepository: FilesRepository, coroutineContext: CoroutineContext): ApiResponse<Long?> =
	withContext(coroutineContext) {
		// For example, "42" is returned as file id 42 without an upload, while a path such as
		// "/storage/a.jpg" goes through uploadFile.
		if (filename.toLongOrNull() != null) {
			ApiResponse.success(filename.toLong())
		} else {
			uploadFile(filename, uploadFileInfo, filesRepository)
		}
	}

/**
 * Fetches a template by its server id and stores it before returning it. The result is null when
 * the request fails or when fromJson yields null.
 */
suspend fun downloadDocumentationTemplateAwait(serverId: Long): DynamicDocumentationTemplateEntry? {
	return withContext(Dispatchers.IO) {
		val (_, response, result) = Fuel.get("documentation/schemas/$serverId").awaitJson()

		if (result is Result.Success && response.isSuccessful) {
			val obj = result.value.objSafe()

			DynamicDocumentationTemplateEntry.fromJson(obj)
				?.apply { insertOrUpdateAwait() }
		} else {
			null
		}
	}
}
