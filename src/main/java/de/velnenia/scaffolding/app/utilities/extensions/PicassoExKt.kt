/*
 * Wraps Picasso callbacks as a suspending call or as lambdas, and adds helpers for placeholders
 * and blocking loads. It also routes video URIs to a frame-extracting handler. loadPictureVideo
 * chooses between a normal load and loadVideoThumb. loadVideoThumb prefixes the URI with
 * PicassoVideoFrameRequestHandler.SCHEME, and that handler calls getVideoThumbnailFor.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleCoroutineScope
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.videoMimeTypes
import logging.Log2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the fetch callback fires. An exception thrown synchronously by fetch itself
 * resumes the caller with that exception instead.
 */
suspend fun RequestCreator.fetchAwait() = suspendCoroutine<SemanticResult> { cont ->
    try {
        fetch(object : Callback {
            override fun onSuccess() = cont.resume(SemanticResult.Success)

            override fun onError(e: Exception?) {
                Log2.forest.tag(javaClass.simpleName).error("OnError: $e")
                // a failed fetch is reported as a result, not as an exception
                cont.resume(SemanticResult.Failure)
            }
        })
    } catch (e: Exception) {
        Log2.forest.tag(RequestCreator::class.java.simpleName)
            .error("Failed fetching image: $e")
        cont.resumeWithException(e)
    }
}

fun getVideoThumbnailFor(path: String): Bitmap? {
    // A frame is returned only above Android 10. On API 29 and lower the result is null, which
    // makes the frame handler's load fail.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
        return MediaMetadataRetriever()
            .apply { setDataSource(path) }
            .getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST)
    else
        return null
}

inline fun RequestCreator.into(
    target: ImageView,
    crossinline callback: (SemanticResult, Exception?) -> Unit
) {
    // Adapts Picasso's two-method Callback to one lambda, and the exception is null only on
    // success.
    return into(target, object : Callback {
        override fun onSuccess() = callback(SemanticResult.Success, null)
        override fun onError(exception: Exception) = callback(SemanticResult.Failure, exception)
    })
}

inline fun RequestCreator.into(
    target: ImageView,
    scope: LifecycleCoroutineScope,
    crossinline callback: suspend (Result<Unit>) -> Unit
) {
    return into(target, object : Callback {
        override fun onSuccess() {
            // launchWhenCreated is needed because the callback suspends, and it holds the callback
            // back until the lifecycle reaches CREATED.
            scope.launchWhenCreated { callback(Result.success(Unit)) }
        }

        override fun onError(exception: Exception) {
            scope.launchWhenCreated { callback(Result.error(exception)) }
        }
    })
}

fun Picasso.loadPictureVideo(uri: Uri?): RequestCreator {
    // A URI whose mimeType() is in videoMimeTypes goes to loadVideoThumb, and any other URI is
    // loaded as is.
    return if (uri?.mimeType() in videoMimeTypes) loadVideoThumb(uri) else load(uri)
}

fun Picasso.loadVideoThumb(uri: Uri?): RequestCreator {
    return load("${PicassoVideoFrameRequestHandler.SCHEME}$uri")
}

fun RequestCreator.placeholderDrawable(
    @DrawableRes drawableRes: Int,
    @ColorRes tintColorRes: Int = R.color.secondaryText
): RequestCreator {
    // Uses the application context, so no Activity is needed, and the tint defaults to the
    // secondary text color.
    return apply { placeholder(createTintedDrawable(drawableRes, tintColorRes, VeroApp.context)) }
}

fun RequestCreator.placeholderColor(@ColorRes colorRes: Int, ctx: Context): RequestCreator {
    return apply { placeholder(ctx.getColorDrawable(colorRes)) }
}

fun RequestCreator.getSafe(): Bitmap? {
    var bmp: Bitmap? = null
    try {
        // get() loads synchronously on the calling thread, and any exception it throws yields
        // null.
        bmp = get()
    } catch (e: Exception) {

    }
    return bmp
}
