/*
 * Reads the entire stream into a ByteBuffer for block, closing the stream even if block throws.
 */
package app.io2

import java.io.InputStream
import java.nio.ByteBuffer

fun <R> InputStream.readBuffer(block: (ByteBuffer) -> R): R {
    this.use { inputStream ->
        val buffer = inputStream.readBytes()
        val byteBuffer = ByteBuffer.wrap(buffer)
        return block(byteBuffer)
    }
}
