/*
 * Implements the same authenticator contract for OpenID Connect: refreshing and reading tokens are
 * delegated to OpenIdConnectManager, and a failed refresh opens ReLoginActivity when the network
 * is available.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.content.Intent

import de.velnenia.scaffolding.app.activity.relogin.ReLoginActivity
import de.velnenia.scaffolding.app.oidc.OpenIdConnectManager

import okhttp3.Request
import okhttp3.Response

import org.jetbrains.anko.intentFor

class OIDCAuthenticator(
    private val oidcManager: OpenIdConnectManager,
    private val context: Context
) : CustomAuthenticator {

    override suspend fun refreshTokens(response: Response): Pair<String, String>? {
        // A null refresh result yields null; any exception becomes a TokenRefreshException
        // carrying its stack trace. The manager is disposed in finally on every path, success
        // included.
        return try {
            oidcManager.refresh()?.let {
                it.sessionToken to it.refreshToken
            }
        } catch (e: Exception) {
            throw TokenRefreshException(e.stackTraceToString())
        } finally {
            oidcManager.dispose()
        }
    }

    override suspend fun accessToken(): String? {
        return oidcManager.getAccessToken()
    }

    override fun onRefreshFailed(failedRequest: Request) {
        if (App.isNetworkAvailable()) {
            startReLoginActivity(failedRequest)
        }
    }

    private fun startReLoginActivity(request: Request) {
        onUiThreadMainLooper {
            // NEW_TASK allows starting from a non-Activity context; SINGLE_TOP avoids stacking
            // another copy when it is already on top. The failed request's text goes in the
            // "Request" extra.
            val intent = context.intentFor<ReLoginActivity>().apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }.putExtra("Request", request.toString())
            context.startActivity(intent)
        }
    }
}
