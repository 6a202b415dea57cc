/*
 * Converts a model of type T into a V, or returns null when this loader does not handle it.
 */
package loader.model

import request.RequestContext

interface ModelLoader<T: Any, out V: Any> {
	fun load(model: T, requestContext: RequestContext): V?
}
