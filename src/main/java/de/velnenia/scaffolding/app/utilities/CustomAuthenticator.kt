package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.prefs.Prefs
import logging.Log2
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

interface CustomAuthenticator : Authenticator {

    /**
     * Does everything possible for the operation to succeed!
     * Must not fail at all under no circumstances!
     */
    suspend fun accessToken(): String?

    /**
     * Does everything possible to refresh the token.
     * Must not fail under no circumstances!
     * Is only called if refresh tokens is not skipped!
     * @throws TokenRefreshException If we should re-login
     */
    suspend fun refreshTokens(response: Response): Pair<String, String>?

    /**
     * Is called when refresh of the tokens failed so you can show a re-login dialog.
     * @param request The request that would have been executed, but failed
     */
    fun onRefreshFailed(request: Request)

    /**
     * Runs synchronously, so the suspend token calls go through runBlocking and block the calling
     * thread.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        // Read before taking the lock. If another thread refreshed meanwhile, the token read
        // inside differs and that token is reused instead of refreshing again.
        val oldAccessToken = runBlocking { accessToken() }

        val retryCount = response.getRetryCount()
        // The header starts absent (0) and each retried request carries one more. A request is
        // retried at most twice, because the third call sees 2 and gives up.
        if (retryCount > 1) return null

        // don't have an access token to refresh? (the refresh call itself carries the client's basic
        // auth; taking the lock for it again would wait on the refresh that waits on it)
        if (response.request.header("Authorization")?.startsWith("Bearer") != true)
                return null // If we don't have an authorization token then don't do anything

        synchronized(this) {
            val newAccessToken = runBlocking { accessToken() }

            val currentAccessToken = VeroApp.authInterceptor.getAccessToken()
            // Refresh only when no newer token appeared or the interceptor holds none.
            if (newAccessToken == null || newAccessToken == oldAccessToken || currentAccessToken == null) {
                // Only refresh the access token if it wasn't already refreshed
                val newTokens = refreshTokensSafely(response) ?: return null
                // The first element of the pair is taken as the access token.
                val oidcAccessToken = newTokens.first

                return response.withAccessToken(oidcAccessToken, retryCount)
            }

            return response.withAccessToken(currentAccessToken, retryCount)
        }
    }

    /**
     * Tries to refresh the access token. If it fails, e.g. because of a missing internet connection, null is returned.
     */
    private fun refreshTokensSafely(response: Response): Pair<String, String>? {
        var result: Pair<String, String>? = null
        try {
            // When the re-login dialog is skipped, refreshTokens is never called and
            // authentication gives up.
            if (Prefs.shouldSkipReLoginDialog()) return null
            result = runBlocking { refreshTokens(response) }
        } catch (e: TokenRefreshException) {
            Log2.logFailure(RuntimeException("Failed to refresh tokens", e))
            // onRefreshFailed runs only when the exception asks for it. Other failures are just
            // logged and yield null.
            if (e.shouldRefresh) onRefreshFailed(response.request)

        } catch (e: Exception) {
            Log2.logException(e)
        }

        return result
    }

    private fun Response.withAccessToken(token: String, retryCount: Int): Request {
        return this.request.newBuilder().header("Authorization", "Bearer $token")
                .header(HEADER_RETRY_COUNT, (retryCount + 1).toString())
                .build()
    }

    private fun Response?.getRetryCount(): Int {
        return this?.request?.header(HEADER_RETRY_COUNT)?.toInt() ?: 0
    }

    companion object {
        /**
         * Add to the response of your customHttpClient to make sure the authenticator will not get stuck in an infinite
         * loop in case of problems.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        const val HEADER_RETRY_COUNT = "X-OIDC-RETRY-COUNT"
    }
}
