/*
 * Suspending contract for the contact-person backend: listing a customer's contacts, and creating
 * one from a raw JSON body.
 */
package de.velnenia.scaffolding.app.features.contactPerson

import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import com.google.gson.JsonObject

interface ContactPersonApi {
    suspend fun fetchForCustomer(customerId: Long): ApiResponse<List<ContactPersonEntry>>
    suspend fun createContactPerson(body: JsonObject): CreateContactPersonResult?
}
