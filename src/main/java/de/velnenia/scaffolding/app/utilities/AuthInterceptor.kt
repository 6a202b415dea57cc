/*
 * Holds the current OAuth token and adds it as a bearer Authorization header to outgoing requests
 * that lack one. updateToken sets the token, resetState clears it (called from resetInterceptors
 * on logout), and the getters expose or compare its access value.
 */
package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.database.OAuthToken

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

/**
 * Interceptor which adds a bearer Authorization header from the current token if the request has none.
 */
class AuthInterceptor : StatefulInterceptor {
	private var token: OAuthToken? = null

	private fun injectAuthHeader(headers: Headers, builder: Request.Builder, authToken: OAuthToken) {
		// An Authorization header already on the request takes precedence, so callers can supply
		// their own per request.
		if (headers["Authorization"] == null) {
			Timber.i("Injecting auth: ${headers["Authorization"]} --> [redacted]")
			builder.header("Authorization", "Bearer ${authToken.access}")
		}
	}

	override fun intercept(chain: Interceptor.Chain): Response {
		val headers = chain.request().headers
		val newRequest = chain.request().newBuilder()

		// With no token, the request passes through unchanged.
		token?.let {
			injectAuthHeader(headers, newRequest, it)
		}

		return chain.proceed(newRequest.build())
	}

	fun getAccessToken(): String? {
		return token?.access
	}

	fun isSameToken(token: String): Boolean {
		return this.token?.access == token
	}

	fun isTokenExpired(): Boolean {
		// A missing token counts as not expired, so callers must check for null separately.
		return token != null && token!!.isExpired()
	}

	override fun resetState() {
		token = null
	}

	fun updateToken(newToken: OAuthToken?) {
		token = newToken
	}
}
