package de.velnenia.scaffolding.app.utilities

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that adds the app version code as a header to all requests.
 */
class AppVersionInterceptor : Interceptor {
	override fun intercept(chain: Interceptor.Chain): Response {
		val request = chain.request()
		val newBuilder = request.newBuilder()
		// header() replaces any existing value instead of adding a second header.
		newBuilder.header(HEADER_APP_VERSION, "414000021")
		return chain.proceed(newBuilder.build())
	}

	companion object {
		const val HEADER_APP_VERSION = "X-VeltaNex-Version"
	}
}
