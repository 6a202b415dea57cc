/*
 * Parses any string into a Uri and never returns null, even for malformed text.
 */
package loader.model

import android.net.Uri
import request.RequestContext

class StringUriLoader: ModelLoader<String, Uri> {
	override fun load(model: String, requestContext: RequestContext): Uri {
		return Uri.parse(model)
	}
}
