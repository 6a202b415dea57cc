/*
 * Attaches progress reporting to OkHttp calls that carry callback tags. With an
 * UploadProgressCallback tag, the request's Fuel Body tag is wrapped in ProgressRequestBody and
 * the request is rebuilt for DELETE, POST, PUT or PATCH. With a DownloadProgressCallback tag, the
 * response body is wrapped in ProgressResponseBody. Requests without tags pass through untouched.
 */
package de.velnenia.scaffolding.app.utilities

import com.github.kittinunf.fuel.core.Body
import com.github.kittinunf.fuel.core.Method
import okhttp3.Interceptor
import okhttp3.Response

class NetworkProgressInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val uploadCallback = request.tag(UploadProgressCallback::class.java)
        // Without an upload callback the original body is sent unchanged
        val progressRequestBody = if (uploadCallback == null) request.body else request.tag(Body::class.java)?.let { body ->
            ProgressRequestBody(body, uploadCallback)
        }
        // Maps the HTTP method string to Fuel's Method enum. GET, HEAD and unmatched methods keep
        // the original request, because they get no body.
        var newRequest = when (Method.values().firstOrNull { it.value == request.method }) {
            Method.DELETE -> request.newBuilder().delete(progressRequestBody).build()
            Method.POST -> request.newBuilder().post(progressRequestBody!!).build()
            Method.PUT -> request.newBuilder().put(progressRequestBody!!).build()
            Method.PATCH -> request.newBuilder().patch(progressRequestBody!!).build()
            else -> request
        }

        var response = chain.proceed(newRequest)

        // The response is only replaced when a download callback is tagged. A null body stays null
        // rather than being wrapped.
        request.tag(DownloadProgressCallback::class.java)?.also { progressCallback ->
            response = response.newBuilder().body(response.body?.let { ProgressResponseBody(it, progressCallback) }).build()
        }

        return response
    }
}
