/*
 * Extensions that fill image views through Picasso from URIs, thumbnail/full pairs and video
 * thumbnails, and that set or tint drawables. The Picasso loaders build a fit-and-center-cropped
 * request and attach it with an into callback that reports a SemanticResult. On that result they
 * toggle views or forward it to the caller. The tinting helpers mutate the drawable first so that
 * the change stays on this view.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.videoMimeTypes

/**
 * load an Image from URI into an [ImageView] using Picasso
 *
 * @param uri the [Uri] you want to load into the [ImageView]
 * @param placeholder optional placeholder resource id
 * @param padding optional padding for the loaded Image
 * @param [onResult] function is invoked when loading succeeded, or failed
 */
fun ImageView.loadImageUri(
    uri: Uri?,
    placeholder: Int? = null,
    placeholderColor: Int? = null,
    padding: Int? = null,
    hideOnFailure: Boolean = false,
    onResult: ((SemanticResult) -> Unit)? = null
) {
    // set image padding
    padding?.let {
        setPadding(it, it, it, it)
    }

    // placeholderColor only takes effect together with placeholder; a color alone leaves the
    // request without any placeholder.
    val request = Picasso.get().load(uri).fit().centerCrop()
        .let { builder ->
            when {
                (placeholderColor != null && placeholder != null) -> builder.placeholderDrawable(
                    placeholder,
                    placeholderColor
                )
                (placeholder != null) -> builder.placeholder(placeholder)
                else -> builder
            }
        }

    request.into(this) { result, _ ->
        if (result == SemanticResult.Failure && hideOnFailure) {
            hide()
        }
        onResult?.invoke(result)
    }
}

fun ImageView.loadImageWithThumbnail(
    thumb: String,
    full: String,
    progress: View,
    broken: View,
    onFailure: (String) -> Unit
) {
    broken.hide()
    // load thumbnail
    val thumbRequest = Picasso.get().load(thumb.toUri()).fit().centerCrop()
    thumbRequest.into(this) { result, _ ->
        progress.hide()
        // The full image is requested only after the thumbnail succeeds. It uses the current
        // drawable, the loaded thumbnail, as its placeholder, so the thumbnail stays visible until
        // replaced. A failed thumbnail skips the full load and reports the thumb string instead.
        if (result == SemanticResult.Success) {
            // success, load real image temp
            val imageRequest = Picasso.get().load(full).fit().centerCrop()
                .placeholder(drawable)
            imageRequest.into(this) { imageResult, _ ->
                if (imageResult == SemanticResult.Failure) {
                    broken.show()
                    // The failing string is passed on, so callers can tell which of the two loads
                    // broke.
                    onFailure.invoke(full)
                }
            }
        } else {
            broken.show()
            onFailure.invoke(thumb)
        }
    }
}

fun Picasso.loadMedia(uri: Uri): RequestCreator = when {
    // URIs whose mimeType is in videoMimeTypes go through loadVideoThumb; any other value loads
    // the URI directly.
    videoMimeTypes.contains(uri.mimeType()) -> loadVideoThumb(uri)
    else -> load(uri)
}

fun ImageView.loadVectorDrawable(
    @DrawableRes resId: Int,
    padding: Int? = null,
    @ColorRes tintColor: Int? = null
) {
    // set image padding
    padding?.let {
        setPadding(it, it, it, it)
    }

    val unwrappedDrawable = ResourcesCompat.getDrawable(context.resources, resId, null)

    // mutate gives this view its own drawable state, so the later tint does not spread to other
    // users of the same resource; a missing resource leaves null and clears the image.
    val wrappedDrawable = unwrappedDrawable?.mutate()
    setImageDrawable(wrappedDrawable)
    // check tint color and tint the drawable
    if (tintColor != null && wrappedDrawable != null) {
        DrawableCompat.setTint(wrappedDrawable, context.getColorRes(tintColor))
    }
}

fun ImageView.loadVideoThumbnailUri(uri: Uri?, onLoaded: (result: SemanticResult) -> Unit) {
    Picasso.get().loadVideoThumb(uri)
        .fit().centerCrop().into(this) { result: SemanticResult, _: Exception? ->
            onLoaded.invoke(result)
        }
}

fun ImageView.setTintRes(
    @ColorRes colorRes: Int,
    alpha: Int = 255
) {

    require(drawable != null) { "You must set the drawable first before applying a tint" }

    // Mutating first keeps the tint on this view's drawable only; alpha then applies to the whole
    // image, from 0 for transparent to 255 for opaque.
    val tintedDrawable = drawable.mutate()
    DrawableCompat.setTint(
        tintedDrawable,
        ContextCompat.getColor(context, colorRes)
    )

    imageAlpha = alpha
}

fun ImageView.setImageDrawableTinted(
    @DrawableRes drawableRes: Int,
    @ColorRes tintRes: Int
) {
    val drawable = createTintedDrawable(drawableRes, tintRes, context)
    setImageDrawable(drawable)
}


fun AppCompatImageView.setTintColor(@ColorInt color: Int) {
    // Unlike setTintRes, this tints through the view's image tint list, so it also applies to
    // drawables set later.
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}
