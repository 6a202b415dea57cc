/*
 * Adapts a Fuel Body to an OkHttp RequestBody and reports upload progress. The body is written
 * into a buffered wrapper around OkHttp's sink. The wrapper adds each write's byte count to a
 * running total and passes that total and the content length to the callback.
 */
package de.velnenia.scaffolding.app.utilities

import com.github.kittinunf.fuel.core.Body
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class ProgressRequestBody(private val body: Body,
						  internal val progressCallback: UploadProgressCallback
): RequestBody() {
	private fun wrapSink(sink: Sink): Sink {
		return object : ForwardingSink(sink) {
			private var totalBytesWritten: Long = 0
			
			override fun write(source: Buffer, byteCount: Long) {
				super.write(source, byteCount)
				totalBytesWritten += byteCount
				// The content length is -1 when the Fuel body reports no length.
				progressCallback.invoke(totalBytesWritten, contentLength())
			}
		}
	}
	
	override fun contentLength(): Long = body.length ?: -1L
	override fun contentType(): MediaType? = null
	
	override fun writeTo(sink: BufferedSink) {
		val bufferedSink = wrapSink(sink).buffer()
		body.writeTo(bufferedSink.outputStream())
		// Flushing pushes the last buffered bytes into the wrapped sink. Without it, they would be
		// neither written nor counted.
		bufferedSink.flush()
	}
}
