package loader.model

import android.content.ContentResolver
import android.net.Uri
import request.RequestContext

class AndroidResourceUriLoader: ModelLoader<Uri, Uri> {
	private fun isAndroidResourceUri(uri: Uri): Boolean {
		return uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE 
				&& !uri.authority.isNullOrBlank() 
				&& uri.pathSegments.size == 2
	}
	
	override fun load(model: Uri, requestContext: RequestContext): Uri? {
		// Any other shape, including a numeric form with a single path segment, returns null.
		if (!isAndroidResourceUri(model)) return null
		
		val packageName = model.authority.orEmpty()
		
		val resources = requestContext.context.packageManager.getResourcesForApplication(packageName)
		val type = model.pathSegments[0]
		val name = model.pathSegments[1]
		val id = resources.getIdentifier(name, type, packageName)
		// getIdentifier returns 0 when no such resource exists, and error turns this into an
		// IllegalStateException.
		if (id == 0) error("Invalid android.resource URI: $model")
		
		return Uri.parse(
				"${ContentResolver.SCHEME_ANDROID_RESOURCE}://${packageName}/${id}"
		)
	}
}
