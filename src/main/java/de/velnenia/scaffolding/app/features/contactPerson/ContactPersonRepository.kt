/*
 * Mediates between the remote API and local storage. Reads come only from the DAO, while the
 * remote side is used by a customer sync and by contact creation.
 */
package de.velnenia.scaffolding.app.features.contactPerson

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import com.google.gson.JsonObject
import logging.Log2

class ContactPersonRepository(
    private val dao: ContactPersonDao,
    private val api: ContactPersonApi
) {
    /**
     * Error responses are only logged and leave local data untouched; other ApiResponse cases are
     * ignored.
     */
    suspend fun syncForCustomer(customerId: Long) {
        when (val response = api.fetchForCustomer(customerId)) {
            is ApiResponse.Error -> Log2.error(response.message)
            is ApiResponse.Success -> {
                val contacts = response.body
                // The subtraction relies on ContactPersonEntry equality. If local has A and B and
                // the server returns B and C, A is removed and B and C are persisted.
                val existing = dao.getForCustomer(customerId)

                // Drop local entries the server no longer returns, then store the fresh ones
                dao.remove((existing - contacts).toTypedArray())
                dao.persist(contacts.toTypedArray())
            }
            else -> {}
        }
    }

    /**
     * Creating on the server stores nothing locally; persistContactPerson must be called
     * separately to save the entry.
     */
    suspend fun createContactPerson(body: JsonObject) = api.createContactPerson(body)

    suspend fun persistContactPerson(person: ContactPersonEntry) {
        dao.persist(arrayOf(person))
    }

    fun getAllForCustomer(customerId: Long): LiveData<List<ContactPersonEntry>> = dao.getForCustomerLive(customerId)
    suspend fun getContactEventCountFor(customerId: Long) = dao.getContactEventCountFor(customerId)
    suspend fun fetchById(id: String) = dao.getById(id)
    suspend fun fetchAll() = dao.getAll()
}
