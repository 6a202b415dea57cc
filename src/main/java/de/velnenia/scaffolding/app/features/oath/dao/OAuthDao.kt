package de.velnenia.scaffolding.app.features.oath.dao

import de.velnenia.scaffolding.app.database.OAuthToken

interface OAuthDao {

    suspend fun fetchToken(): OAuthToken?

    /** Replaces the stored token. */
    suspend fun insert(token: OAuthToken)

    /** Sets a new access token on the stored one and renews its expiry. */
    suspend fun updateToken(access: String)
}
