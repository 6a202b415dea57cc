/*
 * Routes OAuth token work between a local DAO and a remote API: fetching and refreshing go to the
 * API, while reading and storing go to the DAO.
 */
package de.velnenia.scaffolding.app.features.oath

import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.database.TokenResult
import de.velnenia.scaffolding.app.features.oath.api.OAuthApi
import de.velnenia.scaffolding.app.features.oath.dao.OAuthDao

class OAuthRepository(
  private val dao: OAuthDao,
  private val api: OAuthApi
) {

  /**
   * Writes the new token, then reads the stored token back so the app-wide interceptor receives
   * exactly what the DAO holds, which may be null.
   */
  suspend fun updateToken(accessToken: String) {
    dao.updateToken(accessToken)
    val token = dao.fetchToken()
    VeroApp.authInterceptor.updateToken(token)
  }

  suspend fun fetchToken(username: String, password: String): String? {
    return api.fetchToken(username, password)
  }

  suspend fun getToken(): OAuthToken? {
    return dao.fetchToken()
  }

  suspend fun insert(token: OAuthToken) {
    dao.insert(token)
  }

  suspend fun refreshToken(): TokenResult {
    return api.refreshToken()
  }
}
