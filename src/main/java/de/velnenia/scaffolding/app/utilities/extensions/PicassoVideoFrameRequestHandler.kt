/*
 * Picasso RequestHandler that decodes the first frame of a video into a bitmap for URIs built by
 * loadVideoThumb. It has to be registered with the Picasso instance for those requests to reach
 * it.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import logging.Log2

class PicassoVideoFrameRequestHandler : RequestHandler() {
    override fun canHandleRequest(data: Request) = data.uri.scheme?.contains(SCHEME) ?: false

    override fun load(request: Request, networkPolicy: Int): Result {
        val path = request.uri.toString().removePrefix(SCHEME)
        Log2.forest.tag(PicassoVideoFrameRequestHandler::class.java.simpleName)
            .debug("Loading video thumbnail from: $path")
        val frameBitmap = requireNotNull(getVideoThumbnailFor(path)) { "extracted frame bitmap must not be null" }
        return Result(frameBitmap, Picasso.LoadedFrom.NETWORK)
    }

    // prefix put before a video uri so that this handler loads a frame of it
    companion object {
        const val SCHEME = "videoframe"
    }
}
