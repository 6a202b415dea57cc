/*
 * Suspending server calls to create, delete, fetch and put contact events. Create returns the
 * entry; delete and put return Unit.
 */
package de.velnenia.scaffolding.app.features.contactEvent.api

import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.rest.ApiResponse

interface ContactEventApi {

    suspend fun createEvent(entry: ContactEventEntry): ApiResponse<ContactEventEntry>

    suspend fun delete(entry: ContactEventEntry): ApiResponse<Unit>

    suspend fun fetch(): ApiResponse<List<ContactEventEntry>>

    suspend fun put(entry: ContactEventEntry): ApiResponse<Unit>
}
