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
import tb.a0_2
import tb.t_2
import tb.x_2
import tb.z_2

/**
 * Fuel Client that runs each request through the wrapped client and converts the result back into
 * a Fuel Response.
 */
class FuelOkHttpClient(private val client: x_2) : Client {

    private fun addUploadCallbacks(builder: z_2.a_2, request: Request) {
        // Reached only for DELETE, POST, PUT and PATCH, the methods built with a body.
        if (request.executionOptions.i().c())
            return

        builder.u(UploadProgressCallback::class.java, UploadProgressCallback(request.executionOptions.i()))
        builder.u(Body::class.java, request.body.c())
    }

    private fun buildOkHttpRequest(request: Request): z_2 {
        val builder = z_2.a_2()
            .w(request.url)

        if (!request.executionOptions.k().c())
            builder.u(DownloadProgressCallback::class.java, DownloadProgressCallback(request.executionOptions.k()))

        // Only the first value of each header is sent. Further values for the same key are
        // dropped.
        request.headers.forEach { (key, value) -> builder.i(key, value.first()) }
        applyMethod(builder, request)

        return builder.b()
    }

    private fun toRequestBody(request: Request): a0_2 {
        val body = request.body.toByteArray()
        val contentLength = request.body.length
        // A null body length gives a zero-length slice, so the body sent is empty.
        return a0_2.m(body, null, 0, contentLength?.toInt() ?: 0)
    }

    private fun applyMethod(builder: z_2.a_2, request: Request) {
        when (request.method) {
            Method.GET -> builder.e()
            Method.DELETE -> addUploadCallbacks(builder.d(toRequestBody(request)), request)
            Method.POST -> addUploadCallbacks(builder.m(toRequestBody(request)), request)
            Method.PUT -> addUploadCallbacks(builder.n(toRequestBody(request)), request)
            Method.HEAD -> builder.h()
            Method.OPTIONS -> builder.k("OPTIONS", null)
            Method.TRACE -> builder.k("TRACE", null)
            Method.PATCH -> addUploadCallbacks(builder.l(toRequestBody(request)), request)
            else -> {
                // Methods not listed fail with IllegalStateException instead of being sent.
                error("Unknown method type.")
            }
        }
    }

    override fun executeRequest(request: Request): Response {
        val okRequest = buildOkHttpRequest(request)
        val okResponse = client.b(okRequest).n()
        val statusCode = okResponse.h()
        val body = okResponse.a()
        // A missing body becomes an empty stream with contentLength -1.
        val stream = body?.byteStream() ?: ByteArrayInputStream(ByteArray(0))
        val contentLength = body?.contentLength() ?: -1

        // The stream is wrapped lazily, so it is read only when Fuel consumes the body.
        return Response(
            url = request.url,
            statusCode = statusCode,
            responseMessage = okResponse.s(),
            headers = okResponse.p().toFuelHeaders(),
            contentLength = contentLength,
            body = DefaultBody.from(
                { stream.buffered(FuelManager.b()) }, { contentLength }
            )
        )
    }

    private fun t_2.toFuelHeaders(): Headers {
        return Headers.from(j())
    }
}
