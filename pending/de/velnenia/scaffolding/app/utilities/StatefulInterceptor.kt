package de.velnenia.scaffolding.app.utilities

import tb.b0_2
import tb.v_2

/**
 * An interceptor that comes with a method to reset its state.
 */
interface StatefulInterceptor : v_2 {
    /**
     * Still abstract here, so every implementer supplies intercept alongside resetState.
     */
    override fun intercept(chain: v_2.a_2): b0_2

    /**
     * Resets any state held by this interceptor.
     */
    fun resetState()
}
