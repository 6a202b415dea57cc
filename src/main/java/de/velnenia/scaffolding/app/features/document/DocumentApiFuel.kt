/*
 * Implements DocumentApi over HTTP with Fuel, using relative paths under documentation/schemas and
 * v2/documentation. Each request awaits a triple of request, response and parsed JSON result. It
 * counts as successful only when the Fuel result is Success and the HTTP status is successful;
 * otherwise an ApiResponse error is returned. Document lists go to the shared
 * downloadDocumentationForAwait helper, and both update calls send a PUT to the same endpoint,
 * differing only in the body field.
 */
package de.velnenia.scaffolding.app.features.document

import android.net.Uri

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.network.downloadDocumentationForAwait
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.appendQueryParameterIfNotNull
import de.velnenia.scaffolding.app.utilities.get

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DocumentApiFuel : DocumentApi {

    override suspend fun fetchById(entityType: String, schemaId: Long): ApiResponse<DocumentEntry> {
        val uri = Uri.Builder()
            .path("documentation/schemas/$schemaId/$entityType")
            .build()
        val (_, response, result) = Fuel.get(uri).awaitJson()
        return when {
            // The JSON is read as one object and turned into a single DocumentEntry; on failure
            // the error carries the HTTP response message.
            result is Result.Success && response.isSuccessful -> ApiResponse.of(DocumentEntry.fromJson(result.value.obj()))
            else -> ApiResponse.error(response.responseMessage)
        }
    }

    override suspend fun fetchSchemas(type: RelType): ApiResponse<List<DynamicDocumentationSchemaEntry>> {
        // Maps the relation type to the entity name the server filters on, e.g. RelType.Project
        // becomes projects; any other type takes the else branch.
        val applicableEntity = when (type) {
            RelType.Project -> "projects"
            RelType.WorkingOrder -> "workingOrders"
            RelType.Customer -> "customers"
            else -> ""
        }

        // Built as a string, e.g. for RelType.Customer this gives
        // documentation/schemas?applicableEntities=customers&include=positions.
        val uri = Uri.Builder()
            .path("documentation/schemas")
            .appendQueryParameterIfNotNull("applicableEntities", applicableEntity)
            .appendQueryParameter("include", "positions")
            .toString()

        val (_, response, result) = Fuel.get(uri).awaitJson()

        return when {
            // The whole JSON value goes to DynamicDocumentationSchemaEntry.fromJson, which yields
            // the list of schemas.
            result is Result.Success && response.isSuccessful -> ApiResponse.success(
                DynamicDocumentationSchemaEntry.fromJson(result.value)
            )
            else -> ApiResponse.error(response.responseMessage)
        }
    }

    override suspend fun fetchDocuments(keys: RelKeys, allowCache: Boolean): ApiResponse<List<DocumentEntry>> {
        // No request is built here; the shared network helper does the work and receives
        // allowCache unchanged.
        return downloadDocumentationForAwait(keys, allowCache)
    }

        override suspend fun updateLabels(documentId: String, labelIds: List<Long>): ApiResponse<Boolean> =
            withContext(Dispatchers.IO) {
                // Sends the full id list, e.g. [3, 7], under labelIds; an empty list is sent as an
                // empty JSON array.
                val body = jsonObject("labelIds" to jsonArray(labelIds))
                val (_, response, result) = Fuel.put("v2/documentation/$documentId")
                    .body(body)
                    .awaitJson()
                return@withContext if (response.isSuccessful && result is Result.Success) {
                    ApiResponse.success(true)
                } else {
                    // Failures report the Fuel result's error message rather than the HTTP
                    // response message used by the fetch calls.
                    ApiResponse.error(result.errorMessage())
                }
            }

        override suspend fun updatePermissions(documentId: String, groupIds: List<Long>): ApiResponse<Boolean> =
            withContext(Dispatchers.IO) {
                // Same PUT endpoint as updateLabels; only the body field differs, here group_ids
                // in snake case instead of labelIds.
                val body = jsonObject("group_ids" to jsonArray(groupIds))
                val (_, response, result) = Fuel.put("v2/documentation/$documentId")
                    .body(body)
                    .awaitJson()
                return@withContext if (response.isSuccessful && result is Result.Success) {
                    ApiResponse.success(true)
                } else {
                    ApiResponse.error(result.errorMessage())
                }
            }
}
