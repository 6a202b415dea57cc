/*
 * OkHttp interceptor that, when isSameToken matches the request's auth header and isTokenExpired
 * is true, still sends the request but with Authorization, Content-Type and Content-Length
 * removed, then rewrites the response to 401 Unauthorized. Requests carrying the skip header pass
 * through unchanged.
 */
package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.utilities.extensions.authHeader
import logging.Log2
import okhttp3.Interceptor
import okhttp3.Response

class ExpiresInInterceptor(private val authInterceptor: AuthInterceptor) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        if (originalRequest.header(HEADER_SKIP_EXPIRES_CHECK) != null) {
            return chain.proceed(originalRequest)
        }

        val authHeader = originalRequest.authHeader()

        // A request without an auth header counts as not the same token and is sent unchanged.
        val sameToken = authHeader?.let { authInterceptor.isSameToken(authHeader) } ?: false
        // Lazy, so isTokenExpired runs only when the token matched, because && short-circuits.
        val isExpired by lazy { authInterceptor.isTokenExpired() }
        if (sameToken && isExpired) {
            Log2.e("OAuthToken is expired --> Handling request as if 401")
            return chain.proceed(
                originalRequest.newBuilder()
                    .removeHeader("Authorization")
                    .removeHeader("Content-Type")
                    .removeHeader("Content-Length")
                    .build()
            ).newBuilder()
                .code(401)
                .message("Unauthorized").build()
        }

        return chain.proceed(originalRequest)
    }

    companion object {
        const val HEADER_SKIP_EXPIRES_CHECK = "X-SKIP-EXPIRES-CHECK"
    }
}
