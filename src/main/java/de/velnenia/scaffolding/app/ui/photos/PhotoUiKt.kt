/*
 * Stores a picked image as a new PhotoEntry. The file is relocated with moveToFilesDir first, then
 * on the IO dispatcher the entry is filled from the arguments and EXIF data and written through a
 * default Realm that use closes afterwards.
 */
package de.velnenia.scaffolding.app.ui.photos

import android.net.Uri

import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.MeasurementData
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.fileExifData
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.moveToFilesDir

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

suspend fun createPhotoEntry(
    uri: Uri,
    relKeys: RelKeys?,
    sendOnMobile: Boolean,
    description: String = "",
    labelIds: List<Long> = listOf(),
    permissionGroupIds: List<Long> = listOf(),
    measurementData: MeasurementData? = null,
    time: DateTime = DateTime.now(),
): PhotoEntry {
    // The entry counts as annotated exactly when measurement data is passed.
    val isAnnotated = measurementData != null
    val photoOrigin = VeroApp.photoOrigin
    // Relocation runs on the caller's context; a null result throws before any database work.
    val copiedUri = uri.moveToFilesDir() ?: throw IllegalArgumentException("Copied uri must not be null")

    return withContext(Dispatchers.IO) {
        Realm.getDefaultInstance().use {
            val photoEntry = PhotoEntry()
            photoEntry.setRelKeys(relKeys)
            photoEntry.setPath(copiedUri)
            photoEntry.labels = labelIds.asRealmList()
            photoEntry.permissionGroupIds = permissionGroupIds.asRealmList()
            photoEntry.sendOnMobile = sendOnMobile
            photoEntry.isAnnotated = isAnnotated
            photoEntry.description = description
            val (exifLatitude, exifLongitude, exifCreationTime) = copiedUri.fileExifData()
            // Last known location is only looked up when the EXIF data lacks coordinates
            val lastLocation by lazy { VeroApp.lastLocation }
            // Each coordinate falls back to the last location on its own, so EXIF latitude without
            // longitude mixes both sources, and either may stay null.
            photoEntry.latitude = exifLatitude ?: lastLocation?.latitude
            photoEntry.longitude = exifLongitude ?: lastLocation?.longitude
            // The fallback defaults to the moment of the call, converted by toUtc.
            photoEntry.creationTime = exifCreationTime ?: time.toUtc()
            photoEntry.setOriginEnum(photoOrigin)
            if (measurementData != null) {
                photoEntry.shapes = measurementData.jsonShapes
                // The original file is relocated too; a null originalUri reaches createFromUri as
                // null.
                photoEntry.unmodifiedImage = PhotoEntry.createFromUri(
                    measurementData.originalUri?.moveToFilesDir(),
                    photoEntry
                )
                photoEntry.unmodifiedFid = measurementData.originalFid
            }

            // The write completes before use closes the Realm and the entry is returned.
            photoEntry.insertOrUpdateAwait(it)
            photoEntry
        }
    }
}
