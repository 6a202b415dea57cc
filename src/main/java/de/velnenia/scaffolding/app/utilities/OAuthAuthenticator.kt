/*
 * Provides and refreshes OAuth tokens for an OkHttp-facing CustomAuthenticator, and handles a
 * failed refresh by possibly asking the user to log in again. refreshTokens turns the repository's
 * TokenResult into an access/refresh pair or throws TokenRefreshException. accessToken reads the
 * stored token on Dispatchers.Default. onRefreshFailed logs the failure and, only with network and
 * a verified login, goes to the synchronized dialog step. That step compares the stored token with
 * the failed request's header and uses a Prefs timeout to limit repeats.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context

import de.velnenia.scaffolding.app.database.TokenResult
import de.velnenia.scaffolding.app.features.oath.OAuthRepository
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.extensions.authHeader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

class OAuthAuthenticator(
    private val authRepo: OAuthRepository,
    private val context: Context
) : CustomAuthenticator {

    override suspend fun refreshTokens(response: Response): Pair<String, String>? {
        // Conflict is matched before else so it gets its own message and the false flag; every
        // result except ValidToken throws, so this branch never yields null.
        return when (val result = authRepo.refreshToken()) {
            is TokenResult.ValidToken -> result.token.run {
                access to refresh
            }
            is TokenResult.ClientError.Conflict -> {
                throw TokenRefreshException("Conflicting tokens", false)
            }
            else -> {
                throw TokenRefreshException("Failed to refresh tokens: $response")
            }
        }
    }

    override suspend fun accessToken(): String? = withContext(Dispatchers.Default) {
        authRepo.getToken()?.access
    }

    override fun onRefreshFailed(failedRequest: Request) {
        Timber.tag(OAuthAuthenticator::class.java.simpleName).e("Failed to refresh tokens: $failedRequest")
        if (App.isNetworkAvailable() && Prefs.loginVerified) {
            showReLoginDialog(failedRequest)
        }
    }

    /**
     * Synchronized so that concurrent failures run the skip check and the timeout refresh one
     * thread at a time.
     */
    @Synchronized
    private fun showReLoginDialog(request: Request) {
        // runBlocking is needed because this method is not suspending; it blocks the caller until
        // accessToken finishes.
        val localToken = runBlocking { accessToken() }
        // only ask for a new login if the failed request still used the current token
        val isCurrentToken = localToken == request.authHeader()
        if (!Prefs.shouldSkipReLoginDialog() && isCurrentToken) {
            Prefs.refreshReLoginDialogTimeout()
            onUiThreadMainLooper {
                // The timeout is reset in the callback passed to the dialog, so a later failure
                // can show it again.
                context.launchFullscreenDialog(DialogState.ReLogin) {
                    Prefs.resetReLoginDialogTimeout()
                }
            }
        }
    }
}
