/*
 * Derives a configured OkHttpClient from an existing one, adding timeouts, a disk cache,
 * interceptors and an authenticator. Because it starts from newBuilder, the result shares the
 * receiver's connection pool and dispatcher, and the receiver stays unchanged.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.AppVersionInterceptor
import de.velnenia.scaffolding.app.utilities.AuthInterceptor
import de.velnenia.scaffolding.app.utilities.CacheInterceptor
import de.velnenia.scaffolding.app.utilities.ExpiresInInterceptor
import de.velnenia.scaffolding.app.utilities.HeaderInterceptor
import de.velnenia.scaffolding.app.utilities.NetworkProgressInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * Custom client setup
 */
fun OkHttpClient.buildCustomHttpClient(
    authInterceptor: AuthInterceptor,
    headerInterceptor: HeaderInterceptor,
    cacheInterceptor: CacheInterceptor,
    expiresInInterceptor: ExpiresInInterceptor,
    authenticator: Authenticator,
    appVersionInterceptor: AppVersionInterceptor = AppVersionInterceptor(),
    progressInterceptor: NetworkProgressInterceptor = NetworkProgressInterceptor()
): OkHttpClient {
    return newBuilder().apply {
        // The connect timeout is fixed at 2 seconds, while the read and write timeouts come from
        // build config values.
        connectTimeout(/*timeout = */2000L, /*unit = */TimeUnit.MILLISECONDS)
        readTimeout(/*timeout = */BuildConfig.READ_TIMEOUT_MS.toLong(), /*unit = */TimeUnit.MILLISECONDS)
        writeTimeout(/*timeout = */BuildConfig.WRITE_TIMEOUT_MS.toLong(), /*unit = */TimeUnit.MILLISECONDS)
        // The disk cache lives in the app's cache directory and is capped at 1024 × 1024 × 500 =
        // 524,288,000 bytes.
        cache(Cache(VeroApp.cacheDir, 1024L * 1024 * 500 /*500 MB*/))
        // Network interceptors run after the cache, only when a request really reaches the
        // network.
        addNetworkInterceptor(expiresInInterceptor)
        addNetworkInterceptor(progressInterceptor)
        // Application interceptors run once per call, ahead of the cache, in the order added:
        // header first, app version last.
        addInterceptor(headerInterceptor)
        addInterceptor(authInterceptor)
        addInterceptor(cacheInterceptor)
        addInterceptor(appVersionInterceptor)
        authenticator(authenticator)
    }.build()
}
