/*
 * Runs HeaderInterceptor against a hand-made chain that records the request passed on to proceed,
 * then checks which headers were added or kept. The chain delegates everything except request and
 * proceed to UnsupportedChain, so any other use of the chain by the interceptor fails the test. A
 * separate test checks that authHeader extracts the token from an Authorization header.
 */
package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.utilities.extensions.authHeader
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HeaderInterceptorTest {
    /**
     * Returns the request the interceptor forwarded. The !! fails the test if proceed is never
     * called.
     */
    private fun intercept(interceptor: Interceptor, request: Request): Request {
        var sent: Request? = null
        // Delegation means any chain member not overridden here throws or returns the stub's zero
        // values.
        val chain = object : Interceptor.Chain by UnsupportedChain {
            override fun request() = request
            override fun proceed(request: Request): Response {
                sent = request
                // OkHttp's Response.Builder requires a request, protocol, code and message, so
                // this is the smallest response it accepts.
                return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
            }
        }
        interceptor.intercept(chain)
        return sent!!
    }

    @Test
    fun keepsTheRequestsPrincipalAndSkipsBlankValues() {
        // A blank locale is stored next to a stored principal, to show that blank values are left
        // out of the request.
        val interceptor = HeaderInterceptor().apply { updateHeaders(principal = "stored", locale = "") }
        val own = intercept(interceptor, Request.Builder().url("http://localhost/").header("principal", "own").build())
        // The request's own principal wins, and the single-element list shows that the stored
        // value is not added as a second header.
        assertEquals(listOf("own"), own.headers("principal"))
        // The blank locale produces no app-lang header at all.
        assertNull(own.header("app-lang"))
        assertEquals("android", own.header("origin"))
        // When the request carries no principal, the stored one is added.
        assertEquals("stored", intercept(interceptor, Request.Builder().url("http://localhost/").build()).header("principal"))
    }

    @Test
    fun authHeaderIsTheTokenOfTheAuthorizationHeader() {
        // The token after the Bearer prefix is returned without the prefix.
        assertEquals("abc", Request.Builder().url("http://localhost/").header("Authorization", "Bearer abc").build().authHeader())
    }

    /**
     * Stub chain for delegation: timeouts report 0, the with* methods return the stub itself, and
     * the other members throw.
     */
    private object UnsupportedChain : Interceptor.Chain {
        override fun request(): Request = throw UnsupportedOperationException()
        override fun proceed(request: Request): Response = throw UnsupportedOperationException()
        override fun connection() = null
        override fun call() = throw UnsupportedOperationException()
        override fun connectTimeoutMillis() = 0
        override fun withConnectTimeout(timeout: Int, unit: java.util.concurrent.TimeUnit) = this
        override fun readTimeoutMillis() = 0
        override fun withReadTimeout(timeout: Int, unit: java.util.concurrent.TimeUnit) = this
        override fun writeTimeoutMillis() = 0
        override fun withWriteTimeout(timeout: Int, unit: java.util.concurrent.TimeUnit) = this
    }
}
