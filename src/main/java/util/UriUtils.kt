package util

import android.net.Uri

/** Tests on uris that name local files. */
object UriUtils {
    private const val ASSET_SEGMENT = "android_asset"

    /** A file:///android_asset/... uri names a file in the app's assets. */
    fun isAssetUri(uri: Uri): Boolean =
        (uri.scheme == null || uri.scheme == "file") && getFirstPathSegment(uri) == ASSET_SEGMENT

    fun getFirstPathSegment(uri: Uri): String? = uri.pathSegments.firstOrNull()
}
