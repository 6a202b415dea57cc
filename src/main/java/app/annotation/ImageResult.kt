/*
 * Result of an annotation session, either Success or Empty.
 */
package app.annotation

import android.net.Uri
import shapes.MeasureShape

sealed class ImageResult {

    /**
     * Carries the original and annotated image Uris, the shapes, their JSON, an optional timestamp
     * and the configuration.
     */
    class Success(
        val originalUri: Uri,
        val annotatedUri: Uri,
        val shapes: List<MeasureShape>,
        val jsonString: String,
        val timestamp: Long?,
        val config: Configuration
    ) : ImageResult()

    object Empty : ImageResult()
}
