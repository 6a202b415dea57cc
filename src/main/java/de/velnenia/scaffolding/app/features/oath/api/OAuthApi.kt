package de.velnenia.scaffolding.app.features.oath.api

import de.velnenia.scaffolding.app.database.TokenResult

interface OAuthApi {

    /** Logs in and stores the token; null on success, otherwise the message to show. */
    suspend fun fetchToken(username: String, password: String): String?

    suspend fun refreshToken(): TokenResult
}
