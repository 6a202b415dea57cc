/*
 * OkHttp interceptor that leaves requests untouched while a network is available. Otherwise it
 * rewrites them with FORCE_CACHE so they are answered only from the HTTP cache.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import timber.log.Timber
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Force Cache when offline
 */
class CacheInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Connectivity is checked on every request. Offline, OkHttp answers a forced-cache request
        // that has nothing cached with a 504 rather than using the network.
        return if (context.isNetworkAvailable()) {
            Timber.d("Online: Not touching request")
            chain.proceed(request)
        } else {
            Timber.d("Offline: Adding CacheControl.FORCE_CACHE header")
            chain.proceed(
                request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
            )
        }
    }
}
