/*
 * Mirrors contact events between the remote API and the local DAO: writes go to the API first and
 * change the DAO only on success, while syncEvents swaps local data for the fetched list.
 */
package de.velnenia.scaffolding.app.features.contactEvent

import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.contactEvent.api.ContactEventApi
import de.velnenia.scaffolding.app.features.contactEvent.dao.ContactEventDao
import de.velnenia.scaffolding.app.rest.ApiResponse
import logging.Log2

class ContactEventRepository(
    private val dao: ContactEventDao,
    private val api: ContactEventApi
) {


    suspend fun createEvent(entry: ContactEventEntry) {
        // Stores the entry the server returned, not the argument; a null body leaves local data
        // untouched.
        api.createEvent(entry).bodyOrNull?.let {
            dao.insert(it)
        }
    }

    suspend fun deleteEvent(contactEventEntry: ContactEventEntry) {
        api.delete(contactEventEntry).let {
            if (it.isSuccessful()) {
                dao.remove(contactEventEntry)
            }
        }
    }

    suspend fun editEvent(contactEventEntry: ContactEventEntry) {
        api.put(contactEventEntry).let {
            if (it.isSuccessful()) {
                dao.insert(contactEventEntry)
            }
        }
    }

    suspend fun syncEvents() {
        // On an error response nothing local changes.
        when (val compile = api.fetch()) {
            is ApiResponse.Error -> Log2.error(compile.message)
            is ApiResponse.Success -> compile.body.let {
                // Removes all local entries plus the fetched ones before reinserting, so stale
                // rows vanish and fetched rows are inserted fresh: local {A,B}, fetched {B,C} ends
                // as {B,C}.
                dao.remove(*(dao.getAll() + it).toTypedArray())
                dao.insert(*it.toTypedArray())
            }
        }
    }

    suspend fun getAppointmentCountForKeys(keys: RelKeys): Int {
        return dao.getAppointmentCountForKeys(keys)
    }
}
