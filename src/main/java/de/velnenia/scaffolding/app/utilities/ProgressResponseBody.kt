/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress. Length and type come
 * from the wrapped body. source() returns a buffered ForwardingSource that adds each read's byte
 * count to a running total and reports the total with the content length.
 */
package de.velnenia.scaffolding.app.utilities

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(private val responseBody: ResponseBody,
						   internal val progressCallback: DownloadProgressCallback
): ResponseBody() {
	
	private fun wrapSource(source: Source): Source {
		return object : ForwardingSource(source) {
			var totalBytesRead: Long = 0
			
			override fun read(sink: Buffer, byteCount: Long): Long {
				val bytesRead = super.read(sink, byteCount)
				// -1 marks the end of the stream and is neither counted nor reported. For example,
				// reads of 8192, 100 and -1 produce callbacks with 8192 and 8292 only.
				totalBytesRead += if (bytesRead != -1L) { bytesRead } else { 0 }
				if (bytesRead != -1L) progressCallback.invoke(totalBytesRead, contentLength())
				return bytesRead
			}
		}
	}
	
	/**
	 * This is -1 when the wrapped body's length is unknown.
	 */
	override fun contentLength(): Long = responseBody.contentLength()
	override fun contentType(): MediaType? = responseBody.contentType()
	/**
	 * Each call builds a new wrapper, so its byte total starts again at zero.
	 */
	override fun source(): BufferedSource = wrapSource(responseBody.source()).buffer()
}
