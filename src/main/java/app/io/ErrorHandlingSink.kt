/*
 * Wraps an okio sink so that failures in write, flush and close go to a callback instead of being
 * thrown. After the first failure, the shared closed flag turns every later call into a no-op.
 */
package app.io

import okio.Buffer
import okio.ForwardingSink
import okio.Sink
import java.io.IOException

/**
 * Sink that stops on the first [IOException], reports it to [onException]
 * and from then on discards anything written.
 */
open class ErrorHandlingSink(
    delegate: Sink,
    private val onException: (IOException) -> Unit
) : ForwardingSink(delegate) {

    private var closed = false

    override fun write(source: Buffer, byteCount: Long) {
        if (closed) {
            // Skipping consumes the bytes from the caller's buffer, as a completed write would,
            // even though nothing reaches the delegate.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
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
