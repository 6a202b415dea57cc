/*
 * Wraps the byte array in a ByteBuffer that shares the same array, without copying.
 */
package loader.model

import request.RequestContext
import java.nio.ByteBuffer

class ByteArrayBufferLoader: ModelLoader<ByteArray, ByteBuffer> {
	override fun load(model: ByteArray, requestContext: RequestContext): ByteBuffer {
		return ByteBuffer.wrap(model)
	}
}
