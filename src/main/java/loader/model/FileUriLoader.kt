/*
 * Turns an absolute local path URI into a File, and returns null for asset URIs, other schemes or
 * non-absolute paths.
 */
package loader.model

import android.net.Uri
import request.RequestContext
import util.UriUtils
import java.io.File

class FileUriLoader: ModelLoader<Uri, File> {
	private fun isValidLocalUri(uri: Uri): Boolean {
		if (UriUtils.isAssetUri(uri)) return false
		
		val scheme = uri.scheme
		// A null scheme is accepted, so a bare path such as "/data/x.png" qualifies.
		if (scheme != null && scheme != "file") return false
		
		val path = uri.path.orEmpty()
		return path.startsWith('/') && UriUtils.getFirstPathSegment(uri) != null
	}
	
	override fun load(model: Uri, requestContext: RequestContext): File? {
		return if (isValidLocalUri(model)) File(model.path!!) else null
	}
}
