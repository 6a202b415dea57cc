/*
 * Declares local storage for file and photo entries, looked up by id, by RelKeys or by several key
 * strings with one RelType. Most queries come in two forms: a LiveData form for observing and a
 * suspend form for a single read. The photo queries can be limited to unsynced entries. Writes
 * insert, remove or clear all unsynced entries.
 */
package de.velnenia.scaffolding.app.features.files

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType

interface FileDao {
    suspend fun getById(id: Int): WorkingOrderFileEntry?
    fun getForRelKeysLive(relKeys: RelKeys): LiveData<List<WorkingOrderFileEntry>>
    fun getForRelKeysTransitiveLive(relKeys: RelKeys): LiveData<List<WorkingOrderFileEntry>>
    suspend fun getForRelKeys(relKeys: RelKeys): List<WorkingOrderFileEntry>
    suspend fun getForRelKeysTransitive(relKeys: RelKeys): List<WorkingOrderFileEntry>
    suspend fun insert(vararg fileEntry: WorkingOrderFileEntry)
    fun getPhotosUnsyncedLive(relKeys: RelKeys): LiveData<List<PhotoEntry>>
    suspend fun getPhotosUnsyncedTransitive(relKeys: RelKeys): List<PhotoEntry>
    fun getPhotosForRelKeysTransitiveLive(relKeys: RelKeys): LiveData<List<PhotoEntry>>
    /**
     * relType follows a vararg, so callers must pass it by name.
     */
    fun getPhotosForMultipleRelKeysLive(vararg relKeys: String, relType: RelType): LiveData<List<PhotoEntry>>

    suspend fun getAllPhotosUnsynced(): List<PhotoEntry>
    fun getForMultipleRelKeysLive(vararg relKeys: String, relType: RelType): LiveData<List<WorkingOrderFileEntry>>
    suspend fun removeAllUnsynced()
    suspend fun remove(vararg entries: WorkingOrderFileEntry)
}
