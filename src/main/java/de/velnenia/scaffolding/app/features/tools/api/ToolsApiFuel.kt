/*
 * Fetches the tools of one type from the server with Fuel and returns every outcome as an
 * ApiResponse instead of throwing. It first builds the request path and field list. A Moshi
 * adapter for a list of ToolResponse then deserializes the body. The HTTP status is checked before
 * the parse result, and exceptions are caught in two tiers, with Fuel errors handled first.
 */
package de.velnenia.scaffolding.app.features.tools.api

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.moshi.defaultMoshi
import com.github.kittinunf.fuel.moshi.moshiDeserializerOf
import com.github.kittinunf.fuel.coroutines.awaitObjectResponseResult
import com.github.kittinunf.result.Result
import com.squareup.moshi.Types
import de.velnenia.scaffolding.app.features.tools.ToolsType
import de.velnenia.scaffolding.app.features.tools.model.ToolResponse
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.extensions.appendFields
import de.velnenia.scaffolding.app.utilities.closeQuietly
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.get

object ToolsApiFuel : ToolsApi {

    ///v1/tools/:type
    override suspend fun fetchByType(type: ToolsType): ApiResponse<List<ToolResponse>> {

        // Builds the relative path v1/tools/<type.apiString> and asks only for the five listed
        // fields through appendFields.
        val request = Fuel.get(
            Uri.Builder().appendPath("v1").appendPath("tools").appendPath(type.apiString)
                .appendFields("id", "iconEnum", "displayText", "type", "schemaId").build()
        )

        try {
            // From here on, type means the Moshi list type and shadows the ToolsType parameter.
            val type = Types.newParameterizedType(List::class.java, ToolResponse::class.java)
            val adapter = defaultMoshi.build().adapter<List<ToolResponse>>(type)

            val (_, response, result) =
                request.awaitObjectResponseResult(moshiDeserializerOf(adapter))

            // A non-success status takes precedence over any parsed body, and the error message
            // holds only the URL and the status code.
            if (!response.isSuccessful) {
                return ApiResponse.error("${response.url} - ${response.statusCode}")
            }

            // A failed parse reports a message built from the underlying cause rather than a stack
            // trace.
            return when (result) {
                is Result.Success -> ApiResponse.of(result.value)
                is Result.Failure -> ApiResponse.error(result.errorMessage(result.error.cause))
            }
        } catch (fuelError: FuelError) {
            // The failed response is closed quietly before the full stack trace is returned as the
            // error text.
            fuelError.response.closeQuietly()
            return ApiResponse.error(fuelError.stackTraceToString())
        } catch (ex: Exception) {
            // Any other exception, for example from building the adapter, also becomes an error
            // response carrying its stack trace.
            return ApiResponse.error(ex.stackTraceToString())
        }
    }
}
