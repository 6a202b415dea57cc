package app.io

import hc.c_2
import hc.f0_2
import hc.k_2
import java.io.IOException

/**
 * Sink that stops on the first [IOException], reports it to [onException]
 * and from then on discards anything written.
 */
open class ErrorHandlingSink(
    delegate: f0_2,
    private val onException: (IOException) -> Unit
) : k_2(delegate) {

    private var closed = false

    override fun write(source: c_2, byteCount: Long) {
        if (closed) {
            // Consume the bytes anyway, so the caller's buffer drains as if the write had
            // succeeded.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            // Set before reporting, so any write, flush or close made from onException does
            // nothing.
            this.closed = true
            onException(e)
        }
    }

    override fun flush() {
        if (closed) {
            return
        }
        try {
            super.flush()
        } catch (e: IOException) {
            this.closed = true
            onException(e)
        }
    }

    override fun close() {
        if (closed) {
            return
        }
        try {
            super.close()
        } catch (e: IOException) {
            this.closed = true
            onException(e)
        }
    }
}
