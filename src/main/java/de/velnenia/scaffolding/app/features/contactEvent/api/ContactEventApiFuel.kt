/*
 * Wraps the contact-event REST endpoints with Fuel, turning each awaited JSON result into an
 * ApiResponse. Every method counts a call as successful only when the HTTP status is successful
 * and the result is a Result.Success; otherwise it returns the result's error message. Create and
 * update send the entry's JSON as the request body.
 */
package de.velnenia.scaffolding.app.features.contactEvent.api

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

object ContactEventApiFuel : ContactEventApi {
	override suspend fun createEvent(entry: ContactEventEntry): ApiResponse<ContactEventEntry> {
		val (_, response, result) = Fuel.post("/v1/contactevents")
			.body(entry.toJson())
			.awaitJson()
		return if (response.isSuccessful && result is Result.Success) {
			val payload = result.get().objSafe()
			// The server answers with the new id; -1 means it is missing
			val newId = payload?.optLong("ContactEventID", -1L)
			// A successful HTTP reply without a usable id still yields an error; otherwise the id
			// is written into the caller's entry, and that same object is returned.
			if (newId != null && newId != -1L) {
				entry.id = newId
				ApiResponse.of(entry)
			} else {
				ApiResponse.error(result.errorMessage())
			}
		} else {
			ApiResponse.error(result.errorMessage())
		}
	}

	override suspend fun delete(entry: ContactEventEntry): ApiResponse<Unit> {
		val (_, response, result) = Fuel.delete("contactevents/${entry.id}")
			.awaitJson()
		return if (response.isSuccessful && result is Result.Success) {
			ApiResponse.of(Unit)
		} else {
			ApiResponse.error(result.errorMessage())
		}
	}

	override suspend fun fetch(): ApiResponse<List<ContactEventEntry>> {
		val (_, response, result) = Fuel.get("/v1/contactevents")
			.awaitJson()
		return if (response.isSuccessful && result is Result.Success) {
			val list = result.get().toArrayWithJsonObjects().map { ContactEventEntry.fromJson(it) }
			// Entries parsed with a blank startDate are dropped, so the list can be shorter than
			// the server's array.
			ApiResponse.of(list.filter { it.startDate.isNotBlank() })
		} else {
			ApiResponse.error(result.errorMessage())
		}
	}

	override suspend fun put(entry: ContactEventEntry): ApiResponse<Unit> {
		val (_, response, result) = Fuel.put("/v1/contactevents/${entry.id}")
			.body(entry.toJson())
			.awaitJson()
		return if (response.isSuccessful && result is Result.Success) {
			// Only the status and result type matter here; nothing from the response body is read.
			ApiResponse.success(Unit)
		} else {
			ApiResponse.error(result.errorMessage())
		}
	}
}
