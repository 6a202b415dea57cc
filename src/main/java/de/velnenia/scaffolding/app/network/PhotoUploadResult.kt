package de.velnenia.scaffolding.app.network

/** The outcome of uploading a batch of photos. */
sealed class PhotoUploadResult {
    /** [uploadedImages] of the batch went up; [hasUploadedAll] when none was left out. */
    data class Success(val uploadedImages: Int, val hasUploadedAll: Boolean) : PhotoUploadResult()

    object Failure : PhotoUploadResult()
}
