/*
 * Declares suspend operations for reading, counting, inserting and removing contact event entries,
 * so each call must run inside a coroutine or another suspend function.
 */
package de.velnenia.scaffolding.app.features.contactEvent.dao

import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys

interface ContactEventDao {
    suspend fun getAll(): List<ContactEventEntry>

    suspend fun getAppointmentCountForKeys(keys: RelKeys): Int

    /**
     * Accepts zero entries.
     */
    suspend fun insert(vararg entries: ContactEventEntry)

    /**
     * Like insert, takes entries as a vararg, so one call can remove several.
     */
    suspend fun remove(vararg entries: ContactEventEntry)
}
