package de.velnenia.scaffolding.app.utilities

import okhttp3.Interceptor
import okhttp3.Response

/**
 * An interceptor that comes with a method to reset its state.
 */
interface StatefulInterceptor : Interceptor {
    /**
     * Still abstract here, so every implementer supplies intercept alongside resetState.
     */
    override fun intercept(chain: Interceptor.Chain): Response

    /**
     * Resets any state held by this interceptor.
     */
    fun resetState()
}
