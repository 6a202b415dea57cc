package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.addBasicAuthHeader
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.analytics.AnalyticsResult

import logging.Log2

internal object Login {

    /**
     * POST the Firebase Cloud Messaging (FCM) token.
     */
    private suspend fun postFcmToken(): SemanticResult =
        when (uploadFcmToken()) {
            is AnalyticsResult.Success -> {
                // Set only after the FCM token upload succeeds; a successful login followed by a
                // failed upload leaves this flag unchanged and reports Failure.
                Prefs.loginVerified = true
                SemanticResult.Success
            }
            else -> SemanticResult.Failure
        }

    /**
     * Perform REST API login (or re-issue of an OAuth access token) using unique credentials.
     *
     * @param registerToken Unique credentials for logging in.
     * @return `true` in case the login was successful, `false` otherwise.
     */
    private suspend fun postLoginWithToken(registerToken: String): Boolean {
        val url = "login/token/$registerToken"
        val preReq = Fuel.post(url)
        val request = preReq.body(jsonObject()).addBasicAuthHeader()
        val data = request.awaitJson()
        val (_, response, r) = data
        // A successful HTTP status alone is not enough; the parsed result must also be Success,
        // otherwise the login counts as failed.
        if (response.isSuccessful &&
            r is Result.Success) {
            val json = r.value.obj()
            // The token is persisted only on this success path, never after a failed login.
            OAuthToken.persistToken(json)
            return true
        }
        Log2.error("Login failure: ${r.errorMessage()}")
        return false
    }

    /**
     * Post user login sequence.
     */
    suspend fun postLogin(registerToken: String): SemanticResult =
        if (postLoginWithToken(registerToken))
            /**
             * The FCM upload runs only after the login itself has succeeded.
             */
            postFcmToken()
        else SemanticResult.Failure
}
