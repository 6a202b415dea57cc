/*
 * Turns a numeric resource id into an android.resource URI for the app's own package. It returns
 * null when the id has no resource entry.
 */
package loader.model

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import request.RequestContext

class ResourceIdLoader: ModelLoader<Any, Uri> {
	fun getResourceUri(resourceId: Int, requestContext: RequestContext): Uri? {
		return if (resourceExists(resourceId, requestContext.context)) {
			Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${requestContext.context.packageName}/$resourceId") 
		} else {
			null
		}
	}
	
	private fun resourceExists(resourceId: Int, context: Context): Boolean {
		return try {
			// getResourceEntryName throws NotFoundException for an unknown id, which the catch
			// maps to false.
			context.resources.getResourceEntryName(resourceId) != null
		} catch (e: Resources.NotFoundException) {
			false
		}
	}
	
	override fun load(model: Any, requestContext: RequestContext): Uri? {
		// The model must be a Number, otherwise the cast throws ClassCastException. A Long is
		// narrowed by toInt.
		return getResourceUri((model as Number).toInt(), requestContext)
	}
}
