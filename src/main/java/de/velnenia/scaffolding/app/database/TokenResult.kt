/*
 * Represents token outcomes as a closed hierarchy: a valid token, three client errors, or a
 * network error.
 */
package de.velnenia.scaffolding.app.database

sealed class TokenResult {
    val isNetworkFailure: Boolean
        get() = this == NetworkError

    /**
     * True for NoToken, Conflict and ExpiredToken alike.
     */
    val isTokenFailure: Boolean
        get() = this is ClientError

    val isSuccessful: Boolean
        get() = this is ValidToken


    data class ValidToken(val token: OAuthToken) : TokenResult()

    sealed class ClientError : TokenResult() {
        object NoToken : ClientError()
        object Conflict : ClientError()
        object ExpiredToken: ClientError()
    }

    object NetworkError : TokenResult()
}
