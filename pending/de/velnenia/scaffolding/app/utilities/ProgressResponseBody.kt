package de.velnenia.scaffolding.app.utilities

import hc.c_2
import hc.e_2
import hc.h0_2
import hc.l_2
import hc.t_2
import tb.c0_2
import tb.w_2

class ProgressResponseBody(private val responseBody: c0_2,
						   internal val progressCallback: DownloadProgressCallback
): c0_2() {
	
	private fun wrapSource(source: h0_2): h0_2 {
		return object : l_2(source) {
			var totalBytesRead: Long = 0
			
			override fun read(sink: c_2, byteCount: Long): Long {
				val bytesRead = super.read(sink, byteCount)
				// -1 marks end of stream. It is neither added nor reported, so reads of 8192 bytes
				// then -1 report 8192 once.
				totalBytesRead += if (bytesRead != -1L) { bytesRead } else { 0 }
				if (bytesRead != -1L) progressCallback.invoke(totalBytesRead, contentLength())
				return bytesRead
			}
		}
	}
	
	override fun contentLength(): Long = responseBody.contentLength()
	override fun contentType(): w_2? = responseBody.contentType()
	/**
	 * Each call wraps the source anew, with a counter starting at 0.
	 */
	override fun source(): e_2 = t_2.d(wrapSource(responseBody.source()))
}
