/*
 * Unlike the other sync steps here, this is not a SyncAdapter extension; it calls
 * PhotoUploadWorker.setUpWorkManager with an empty Uri array.
 */
package de.velnenia.scaffolding.app.sync

import android.net.Uri

import de.velnenia.scaffolding.app.workers.PhotoUploadWorker

internal suspend fun syncPhotoUploads() {
    PhotoUploadWorker.setUpWorkManager(emptyArray<Uri>())
}
