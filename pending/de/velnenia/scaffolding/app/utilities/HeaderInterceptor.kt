package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.utilities.extensions.addHeaderIfNotBlank
import tb.b0_2
import tb.t_2
import tb.v_2
import tb.z_2

/**
 * Interceptor that adds the principal header (unless the request already has one), the app language
 * and the origin to every request.
 */
class HeaderInterceptor : v_2 {

    /**
     * Both values stay empty until updateHeaders is first called.
     */
    private var principal: String = ""
    private var locale: String = ""

    override fun intercept(chain: v_2.a_2): b0_2 {
        val headers: t_2 = chain.b().f()
        val builder = chain.b().i()

        addPrincipalHeader(headers, builder)

        return chain.a(
            builder.addHeaderIfNotBlank("app-lang", locale)
                .addHeaderIfNotBlank("origin", "android").b()
        )
    }

    private fun addPrincipalHeader(
        headers: t_2,
        builder: z_2.a_2
    ) {
        // A principal already set on the request takes precedence over the stored one.
        if (headers.a("principal") != null)
            return

        builder.addHeaderIfNotBlank("principal", principal)
    }

    /**
     * Replaces both values for all requests intercepted after this call.
     */
    fun updateHeaders(principal: String, locale: String) {
        this.principal = principal
        this.locale = locale
    }
}
