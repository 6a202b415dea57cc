/*
 * Keeps a principal and a language in fields that start empty and are replaced by updateHeaders,
 * then rebuilds each request with those headers before passing it down the chain.
 */
package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.utilities.extensions.addHeaderIfNotBlank
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Interceptor that adds the principal header (unless the request already has one), the app language
 * and the origin to every request.
 */
class HeaderInterceptor : Interceptor {

    private var principal: String = ""
    private var locale: String = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val headers: Headers = chain.request().headers
        val builder = chain.request().newBuilder()

        addPrincipalHeader(headers, builder)

        return chain.proceed(
            builder.addHeaderIfNotBlank("app-lang", locale)
                .addHeaderIfNotBlank("origin", "android").build()
        )
    }

    private fun addPrincipalHeader(
        headers: Headers,
        builder: Request.Builder
    ) {
        // A principal already set by the caller wins; OkHttp header lookup ignores case.
        if (headers["principal"] != null)
            return

        builder.addHeaderIfNotBlank("principal", principal)
    }

    /**
     * Takes effect only for requests intercepted after this call.
     */
    fun updateHeaders(principal: String, locale: String) {
        this.principal = principal
        this.locale = locale
    }
}
