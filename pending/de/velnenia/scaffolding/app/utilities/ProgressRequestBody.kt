package de.velnenia.scaffolding.app.utilities

import com.github.kittinunf.fuel.core.Body
import hc.c_2
import hc.d_2
import hc.f0_2
import hc.k_2
import hc.t_2
import tb.a0_2
import tb.w_2

class ProgressRequestBody(private val body: Body,
						  internal val progressCallback: UploadProgressCallback
): a0_2() {
	private fun wrapSink(sink: f0_2): f0_2 {
		return object : k_2(sink) {
			/**
			 * Running total across all writes. For example, writes of 4096 and 1000 bytes report
			 * 4096, then 5096.
			 */
			private var totalBytesWritten: Long = 0
			
			override fun write(source: c_2, byteCount: Long) {
				super.write(source, byteCount)
				totalBytesWritten += byteCount
				progressCallback.invoke(totalBytesWritten, contentLength())
			}
		}
	}
	
	/**
	 * -1 when the body reports no length. Progress callbacks then receive -1 as the total.
	 */
	override fun contentLength(): Long = body.a() ?: -1L
	override fun contentType(): w_2? = null
	
	override fun writeTo(sink: d_2) {
		val bufferedSink = t_2.c(wrapSink(sink))
		body.b(bufferedSink.g1())
		bufferedSink.flush()
	}
}
