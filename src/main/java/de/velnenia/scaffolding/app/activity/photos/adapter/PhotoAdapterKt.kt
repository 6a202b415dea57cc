@file:JvmName("PhotoAdapterKt")

package de.velnenia.scaffolding.app.activity.photos.adapter

import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.purgeMissingPhotoEntries
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes the unsynced database entries for the given keys that point to local images that
 * can't be found anymore.
 */
suspend fun purgePhotos(keys: RelKeys): List<PhotoEntry> = withContext(Dispatchers.IO) {
    // Realm instances are thread-confined, so this one is opened and closed within the same IO
    // block.
    Realm.getDefaultInstance().use { realm ->
        val photoEntries = PhotoEntry.fetchUnsyncedByKeysTransitiveAwait(keys)

        photoEntries.purgeMissingPhotoEntries(realm)
    }
}
