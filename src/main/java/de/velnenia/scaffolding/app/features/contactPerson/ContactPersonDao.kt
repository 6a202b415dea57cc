/*
 * Storage contract used by ContactPersonRepository. Writes and deletes take arrays so a whole sync
 * batch goes in one call, and reads come as one-shot suspend queries or as LiveData that updates
 * as stored data changes.
 */
package de.velnenia.scaffolding.app.features.contactPerson

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.ContactPersonEntry

interface ContactPersonDao {
    suspend fun persist(persons: Array<out ContactPersonEntry>)
    suspend fun remove(persons: Array<out ContactPersonEntry>)
    suspend fun getForCustomer(customerId: Long): List<ContactPersonEntry>
    fun getForCustomerLive(customerId: Long): LiveData<List<ContactPersonEntry>>
    suspend fun getContactEventCountFor(customerId: Long): Long
    suspend fun getById(id: String): ContactPersonEntry?
    suspend fun getAll(): List<ContactPersonEntry>
}
