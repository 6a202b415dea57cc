/*
 * Fetches the available actions list with a Fuel GET on the shared path and turns every outcome
 * into an ApiResponse instead of throwing. A Moshi list adapter parses the body. An unsuccessful
 * HTTP status is reported before the parsed result is looked at. A parse failure becomes an error
 * message, and thrown exceptions become their stack trace text.
 */
package de.velnenia.scaffolding.app.features.availableActions.api

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.moshi.defaultMoshi
import com.github.kittinunf.result.Result
import com.squareup.moshi.Types
import de.velnenia.scaffolding.app.features.availableActions.model.AvailableActionsResponse
import de.velnenia.scaffolding.app.rest.ApiResponse
import com.github.kittinunf.fuel.coroutines.awaitObjectResponseResult
import de.velnenia.scaffolding.app.utilities.closeQuietly
import de.velnenia.scaffolding.app.utilities.errorMessage
import com.github.kittinunf.fuel.moshi.moshiDeserializerOf

object AvailableActionsApiFuel : AvailableActionsApi {

    override suspend fun sync(): ApiResponse<List<AvailableActionsResponse>> {
        return try {
            val request = Fuel.get(AvailableActionsApi.PATH)

            // Moshi needs the parameterized List<AvailableActionsResponse> type because the
            // generic argument is erased at runtime.
            val typeToken = Types.newParameterizedType(List::class.java, AvailableActionsResponse::class.java)

            val adapter = defaultMoshi.build().adapter<List<AvailableActionsResponse>>(typeToken)
            val (_, response, result) = request.awaitObjectResponseResult(moshiDeserializerOf(adapter))

            // A non-success status wins even if the body parsed, giving text such as "404 - Not
            // Found".
            if (!response.isSuccessful) {
                return ApiResponse.error("${response.statusCode} - ${response.responseMessage}")
            }

            when (result) {
                is Result.Success -> {
                    val parsedResponse = result.value
                    ApiResponse.of(parsedResponse)
                }
                is Result.Failure -> {
                    val ex = result.getException()
                    ApiResponse.error(result.errorMessage(ex.cause))
                }
            }
        } catch (ex: FuelError) {
            // Releases the failed response held by the error before building the message.
            ex.response.closeQuietly()

            ApiResponse.error(ex.stackTraceToString())
        } catch (ex: Exception) {
            ApiResponse.error(ex.stackTraceToString())
        }
    }
}
