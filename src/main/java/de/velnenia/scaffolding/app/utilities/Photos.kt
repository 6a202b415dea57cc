package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.VeroApp
import java.io.File

/**
 * Helper functions for image generation and manipulating.
 */
class Photos {

    companion object {

        // the last photo file that was returned by createTemporaryImageFile() or createTemporaryVideoFile()
        private var lastPhotoFile: File? = null

        /**
         * Creates a jpeg file in the cacheDir and returns the File reference.
         */
        fun createTemporaryImageFile(): File {
            // Only one file is tracked. A newer image or video replaces the reference without
            // deleting the earlier file.
            lastPhotoFile = File.createTempFile("IMG_", ".jpg", VeroApp.cacheDir)
            return lastPhotoFile!!
        }

        /**
         * Creates a video file in the cacheDir and returns the File reference.
         */
        fun createTemporaryVideoFile(): File {
            lastPhotoFile = File.createTempFile("VID_", ".mp4", VeroApp.cacheDir)
            return lastPhotoFile!!
        }

        /**
         * Returns a reference to the last photo file that was returned by createTemporaryImageFile() or createTemporaryVideoFile().
         *
         * @param existsOnly If set to true the function will return null if the photo file has been deleted.
         * If set to false the photo file is deleted and null is returned.
         */
        fun getLastPhotoFile(existsOnly: Boolean): File? {
            lastPhotoFile?.let {
                if (existsOnly) {
                    if (it.exists()) {
                        return lastPhotoFile
                    } else {
                        // Forgetting a vanished file makes later calls return null without
                        // checking the disk again.
                        lastPhotoFile = null
                    }
                } else {
                    // The result of delete() is ignored, so the reference is dropped even if the
                    // file could not be removed.
                    it.delete()
                    lastPhotoFile = null
                }
            }
            return null
        }
    }

}
