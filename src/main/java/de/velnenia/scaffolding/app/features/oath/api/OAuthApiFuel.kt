/*
 * Performs OAuth password login and token refresh over Fuel, storing returned tokens through
 * OAuthToken. fetchToken posts the credentials to "login" and sends the outcome to one of several
 * private handlers, which may report to Analytics and return an error message, or null once the
 * token is stored. refreshToken reads the stored token from Realm, posts its refresh value to
 * "login/refresh" and maps the reply to a TokenResult. Login outcomes surface as strings, refresh
 * outcomes as TokenResult cases.
 */
package de.velnenia.scaffolding.app.features.oath.api

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.isClientError
import com.github.kittinunf.fuel.core.isServerError
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.database.TokenResult
import de.velnenia.scaffolding.app.utilities.addBasicAuthHeader
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException

object OAuthApiFuel : OAuthApi {

    private fun loginBody(username: String, password: String): JsonObject =
        jsonObject(
            "grant_type" to "password",
            "username" to username,
            "password" to password)

    /**
     * Only server errors are reported to Analytics; a client error such as rejected credentials
     * just returns its message.
     */
    private suspend fun handleFailedResponse(
            result: Result<FuelJson, FuelError>,
            response: Response): String {
        val errorMessage = result.errorMessage()
        if (response.isServerError)
            Analytics.reportException(LoginFailureException(errorMessage))
        return errorMessage
    }

    private suspend fun handleFailure(failure: Result.Failure<FuelError>): String {
        val error = failure.error
        Analytics.reportException(error)
        return failure.errorMessage(error)
    }

    /**
     * Used when a successful reply's content is not a JSON object; the raw content goes into the
     * reported exception's message.
     */
    private suspend fun handleMalformedJson(success: Result.Success<FuelJson>): String {
        val malformed = JSONException("Malformed JSON: ${success.value.content}")
        Analytics.reportException(malformed)
        return success.errorMessage(malformed)
    }

    /**
     * Returns null only when the token was parsed and persisted, so callers treat null as a
     * logged-in state.
     */
    private suspend fun handleSuccessfulLogin(success: Result.Success<FuelJson>): String? {
        val realmJsonObject =
            success.value.objSafe() ?:
            return handleMalformedJson(success)
        try {
            OAuthToken.persistToken(realmJsonObject)
            return null
        } catch (exception: Exception) {
            Analytics.reportException(exception)
            return success.errorMessage(exception)
        }
    }

    /**
     * Returns null on success, otherwise an error message from one of the handlers above.
     */
    override suspend fun fetchToken(username: String, password: String): String? {
        // Connect and read timeouts of five minutes for the login request
        val (_, response, result) =
            Fuel
            .post("login")
            .addBasicAuthHeader()
            .timeout(300000)
            .timeoutRead(300000)
            .body(loginBody(username, password))
            .awaitJson()

        // A non-successful status goes to handleFailedResponse whatever the result type; only a
        // successful status inspects Success versus Failure.
        return if (response.isSuccessful)
            when (result) {
                is Result.Success -> handleSuccessfulLogin(result)
                is Result.Failure -> handleFailure(result)
            }
        else handleFailedResponse(result, response)
    }

    private fun refreshBody(token: OAuthToken): JsonObject =
        jsonObject("refresh_token" to token.refresh)

    override suspend fun refreshToken(): TokenResult {
        val oAuthToken =
            withContext(Dispatchers.Main) {
                // The Realm instance is opened and closed by use on the main dispatcher; a null
                // token returns NoToken before any request is sent.
                Realm.getDefaultInstance().use { realm -> OAuthToken.fetchTokenAwait(realm) }
            } ?:
            return TokenResult.ClientError.NoToken

        val (_, response, result) =
            Fuel
            .post("login/refresh")
            .body(refreshBody(oAuthToken))
            .addBasicAuthHeader()
            .awaitJson()

        return if (response.isSuccessful && result is Result.Success) {
            val asJsonObject = result.value.obj()

            val token = OAuthToken.persistToken(asJsonObject)
            TokenResult.ValidToken(token)

        } else {
            // For example, 409 maps to Conflict and 401 to ExpiredToken, while a 5xx reply, or a
            // successful status with a Failure result, is not a client error and yields
            // NetworkError.
            if (response.isClientError) when (response.statusCode) {
                409 -> TokenResult.ClientError.Conflict
                else -> TokenResult.ClientError.ExpiredToken
            } else TokenResult.NetworkError
        }
    }
}
