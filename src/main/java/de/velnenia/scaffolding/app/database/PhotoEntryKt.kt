@file:JvmName("PhotoEntryKt")

package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.utilities.extensions.toFileOrNull

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Purge all photo entries from a given list that no longer have a file reference.
 *
 * @receiver List of photo entries to purge.
 * @param realm [Realm] instance used to delete the entries without a file.
 *
 * @return Filtered list of photo entries in which all that had missing path references removed.
 */
suspend fun List<PhotoEntry>.purgeMissingPhotoEntries(realm: Realm) : List<PhotoEntry> {

    val photosWithFileReferences = mutableListOf<PhotoEntry>()
    val photosWithoutFileReferences = mutableListOf<PhotoEntry>()

    // A null or unresolvable path counts the same as a file that no longer exists.
    this.forEach { photo ->
        if (photo.path.toFileOrNull()?.exists() != true) {
            photosWithoutFileReferences.add(photo)
        } else {
            photosWithFileReferences.add(photo)
        }
    }

    // Delete the entries without a file in an asynchronous transaction and wait for it to finish.
    withContext(Dispatchers.Main) {
        // Realm's async transactions need a Looper thread, hence the switch to Main. Suspends
        // until the transaction reports back, and a failed transaction rethrows to the caller.
        suspendCancellableCoroutine<Unit> { cont ->
            realm.executeTransactionAsync({
                photosWithoutFileReferences.forEach { photo -> photo.deleteFromRealm(it) }
            }, {
                cont.resume(Unit)
            }, { cont.resumeWithException(it) })
        }
    }

    // Keeps the input order of the entries whose files still exist.
    return photosWithFileReferences
}
