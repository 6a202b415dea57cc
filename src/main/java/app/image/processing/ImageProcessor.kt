package app.image.processing

import android.graphics.Bitmap
import app.grid.EditorAction

/**
 * Interface for image processing operations.
 */
interface ImageProcessor {
    /**
     * Label for this processor; nothing here requires it to be unique.
     */
    val name: String

    /**
     * Process an image with the given action.
     *
     * @param bitmap The source image to process
     * @param action The action to apply while processing
     * @return The processed bitmap
     */
    suspend fun process(
        bitmap: Bitmap,
        action: EditorAction,
    ): Bitmap?
}
