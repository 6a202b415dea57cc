/*
 * Adapts Fuel's Client interface to OkHttp: each Fuel request is rebuilt as an OkHttp request,
 * executed synchronously, and the OkHttp response is wrapped back into a Fuel Response. Progress
 * handlers set on the Fuel request travel as OkHttp request tags keyed by callback class.
 */
package de.velnenia.scaffolding.app.utilities

import com.github.kittinunf.fuel.core.Body
import com.github.kittinunf.fuel.core.Client
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Headers
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.requests.DefaultBody
import java.io.ByteArrayInputStream
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class FuelOkHttpClient(private val client: OkHttpClient) : Client {

    /**
     * Returns early when no upload handler is set; otherwise tags the request with an upload
     * callback and a repeatable copy of the Fuel body.
     */
    private fun addUploadCallbacks(builder: okhttp3.Request.Builder, request: Request) {
        if (request.executionOptions.requestProgress.isNotSet())
            return

        builder.tag(UploadProgressCallback::class.java, UploadProgressCallback(request.executionOptions.requestProgress))
        builder.tag(Body::class.java, request.body.asRepeatable())
    }

    private fun buildOkHttpRequest(request: Request): okhttp3.Request {
        val builder = okhttp3.Request.Builder()
            .url(request.url)

        if (!request.executionOptions.responseProgress.isNotSet())
            builder.tag(DownloadProgressCallback::class.java, DownloadProgressCallback(request.executionOptions.responseProgress))

        // Only the first value of each Fuel header is sent, and header() replaces earlier values
        // for the same name.
        request.headers.forEach { (key, value) -> builder.header(key, value.first()) }
        applyMethod(builder, request)

        return builder.build()
    }

    /**
     * The whole Fuel body is read into memory; the byte count passed to OkHttp is the body's
     * reported length, or 0 when that is null.
     */
    private fun toRequestBody(request: Request): RequestBody {
        val body = request.body.toByteArray()
        val contentLength = request.body.length
        return body.toRequestBody(null, 0, contentLength?.toInt() ?: 0)
    }

    /**
     * GET and HEAD send no body, and OPTIONS and TRACE pass null; DELETE, POST, PUT and PATCH send
     * the Fuel body and may get upload tags. Any other method throws IllegalStateException.
     */
    private fun applyMethod(builder: okhttp3.Request.Builder, request: Request) {
        when (request.method) {
            Method.GET -> builder.get()
            Method.DELETE -> addUploadCallbacks(builder.delete(toRequestBody(request)), request)
            Method.POST -> addUploadCallbacks(builder.post(toRequestBody(request)), request)
            Method.PUT -> addUploadCallbacks(builder.put(toRequestBody(request)), request)
            Method.HEAD -> builder.head()
            Method.OPTIONS -> builder.method("OPTIONS", null)
            Method.TRACE -> builder.method("TRACE", null)
            Method.PATCH -> addUploadCallbacks(builder.patch(toRequestBody(request)), request)
            else -> {
                error("Unknown method type.")
            }
        }
    }

    override fun executeRequest(request: Request): Response {
        val okRequest = buildOkHttpRequest(request)
        // execute() blocks the calling thread; a missing body becomes an empty stream with length
        // -1.
        val okResponse = client.newCall(okRequest).execute()
        val statusCode = okResponse.code
        val body = okResponse.body
        val stream = body?.byteStream() ?: ByteArrayInputStream(ByteArray(0))
        val contentLength = body?.contentLength() ?: -1

        return Response(
            url = request.url,
            statusCode = statusCode,
            responseMessage = okResponse.message,
            headers = okResponse.headers.toFuelHeaders(),
            contentLength = contentLength,
            body = DefaultBody.from(
                { stream.buffered(FuelManager.instance.progressBufferSize) }, { contentLength }
            )
        )
    }

    private fun okhttp3.Headers.toFuelHeaders(): Headers {
        return Headers.from(toMultimap())
    }
}
