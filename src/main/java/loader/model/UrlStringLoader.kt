/*
 * Converts an OkHttp HttpUrl back into its string form with toString.
 */
package loader.model

import request.RequestContext
import okhttp3.HttpUrl

class UrlStringLoader: ModelLoader<HttpUrl, String> {
	override fun load(model: HttpUrl, requestContext: RequestContext): String {
		return model.toString()
	}
}
