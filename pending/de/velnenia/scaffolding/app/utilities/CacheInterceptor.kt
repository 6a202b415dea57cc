package de.velnenia.scaffolding.app.utilities

import android.content.Context
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import kf.a_2
import tb.b0_2
import tb.d_2
import tb.v_2

/**
 * Force Cache when offline
 */
class CacheInterceptor(private val context: Context) : v_2 {
    override fun intercept(chain: v_2.a_2): b0_2 {
        val request = chain.b()
        // Connectivity is checked for every request, so one interceptor follows online/offline
        // changes.
        return if (context.isNetworkAvailable()) {
            a_2.a.a("Online: Not touching request")
            chain.a(request)
        } else {
            a_2.a.a("Offline: Adding CacheControl.FORCE_CACHE header")
            // Offline, the request is rebuilt with a cache directive before proceeding; online it
            // passes through unchanged.
            chain.a(
                request.i()
                    .c(d_2.p)
                    .b()
            )
        }
    }
}
