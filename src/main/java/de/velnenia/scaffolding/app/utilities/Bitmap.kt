package de.velnenia.scaffolding.app.utilities

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Base64
import de.velnenia.scaffolding.app.prefs.Prefs
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Decodes and resizes an image file into a Base64-encoded String.
 * @param filePath The path to the image file that should be encoded into Base64.
 * @return the Base64-encoded String of the image.
 */
fun decodeBitmapAsBase64(filePath: String): String {
    // Only decoding can return null here; an undecodable file yields an empty string instead of
    // throwing.
    val bitmap = decodeFromFile(File(filePath))
        ?.rotateByExif(filePath)
        ?.processBeforeUpload() ?: return ""

    return with(bitmap) {
        val stream = ByteArrayOutputStream()
        compress(Bitmap.CompressFormat.JPEG, 90, stream)
        // The compressed bytes are already in the stream, so the bitmap's memory can be freed
        // before encoding.
        recycle()
        Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }
}

/**
 * @return the [Bitmap] from the [file]. If the resource could not be decoded, null is returned.
 */
private fun decodeFromFile(file: File): Bitmap? {
    return file.inputStream().use { inputStream ->
        BitmapFactory.Options().apply {
            inJustDecodeBounds = false
        }.run {
            BitmapFactory.decodeStream(inputStream, null, this)
        }
    }
}

/**
 * Resizes a Bitmap for uploading unless full resolution uploads are enabled.
 * @receiver The bitmap to be preProcessed.
 * @return the processed [Bitmap].
 */
fun Bitmap.processBeforeUpload(): Bitmap {
    // Unless full resolution is enabled, the longer side is capped at 1080 pixels.
    return if (!Prefs.fullResolutionUploads) this.resizeIfNecessary(1080) else this
}

/**
 * Resizes the bitmap if it's length is greater than [maxLength].
 * The input bitmaps aspect ratio is kept for the output bitmap.
 *
 * @param maxLength The maximum length of the image in either direction in pixels.
 * @return the resized bitmap if conditions are met, otherwise the instance without any change.
 */
fun Bitmap.resizeIfNecessary(maxLength: Int): Bitmap {
    if (width <= maxLength && height <= maxLength) {
        return this
    }

    // For 4000x3000 the ratio is 1.33, giving 1080x810; for 3000x4000 it is 0.75, giving 810x1080;
    // a square goes to the else branch and gives 1080x1080.
    val ratio = width.toFloat() / height

    val (newWidth, newHeight) = if (ratio > 1) {
        maxLength to (maxLength / ratio).toInt()
    } else {
        (maxLength * ratio).toInt() to maxLength
    }

    return Bitmap.createScaledBitmap(this, newWidth, newHeight, true)
}

/**
 * Rotate a Bitmap.
 * @receiver The bitmap to be corrected
 * @param filePath The path to the image file which will be analyzed for correct EXIF information for rotating.
 * @return the corrected [Bitmap].
 */
fun Bitmap.rotateByExif(filePath: String): Bitmap {
    val exif = ExifInterface(filePath)
    val orientation = exif.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL
    )

    val degrees = orientation.exifToDegrees()

    // Rotation creates a new bitmap; the receiver is not recycled here.
    return if (degrees != 0) this.convertToCorrectOrientation(degrees) else this
}

/**
 * @param degrees The degrees to be rotated by.
 * @return the corrected [Bitmap].
 */
fun Bitmap.convertToCorrectOrientation(degrees: Int): Bitmap {
    val matrix = Matrix()
    matrix.preRotate(degrees.toFloat())

    // For 90 and 270 degrees the returned bitmap has width and height swapped.
    return Bitmap.createBitmap(
        this,
        0,
        0,
        width,
        height,
        matrix,
        false
    )
}

/**
 * @return the Int degrees corresponding to the ExifInterface orientation.
 * If the ExifInterface orientation is not accounted for a 0 degree is returned.
 */
fun Int.exifToDegrees(): Int {
    // Mirrored and transposed orientations fall to 0, so flips are left uncorrected.
    return when (this) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
}

/**
 * Writes the [Bitmap] to the [File] using [Bitmap.CompressFormat.JPEG].
 * @return true if the [Bitmap] could be written to the [File], false otherwise.
 */
fun Bitmap.writeTo(file: File) = file.outputStream().use { outputStream ->
    compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
}
