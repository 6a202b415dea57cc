/*
 * Talks to the hours REST endpoints through Fuel: it fetches time events for given params, posts
 * JSON arrays of hours and deletes events. Each call awaits a JSON response and wraps the outcome
 * in ApiResponse. Fetching and posting count as successful only when the HTTP response succeeded
 * and the parse result is Result.Success. Booking sequences and time events both go through the
 * same postHours request. Deletion sends one DELETE per UID, one after another.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.network.TimeEventParams
import de.velnenia.scaffolding.app.ui.hoursoverview.network.prepareHoursRequest
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.google.gson.JsonArray

object EditHoursApiFuel : EditHoursApi {

    /**
     * Maps each JSON object of the returned array to a TimeEventEntry; on any failure it returns
     * an error without a message.
     */
    override suspend fun fetchHoursForParams(params: TimeEventParams): ApiResponse<List<TimeEventEntry>> {
        val request = prepareHoursRequest(params)

        val (_, response, result) = request.awaitJson()

        return if (response.isSuccessful && result is Result.Success) {
            val responseJsonArray = result.value
            val fetchedEvents = responseJsonArray.toArrayWithJsonObjects().map {
                TimeEventEntry.fromJson(it)
            }
            ApiResponse.success(fetchedEvents)
        } else {
            ApiResponse.error()
        }
    }

    override suspend fun postHours(hours: JsonArray): ApiResponse<String> {
        val request = Fuel.post("v3/hours/state").body(hours)

        val (_, response, result) = request.awaitJson()
        return if (response.isSuccessful && result is Result.Success) {
            // The response content is handed back as the success value.
            ApiResponse.success(result.value.content)
        } else {
            ApiResponse.error(result.errorMessage())
        }
    }

    /**
     * The entry's related UIDs plus its own UID as a Long, so each related record is deleted along
     * with it.
     */
    private fun TimeEventEntry.collectAllUids() =
        relatedUids + uid.toLong()

    /**
     * Runs on Dispatchers.Default but switches each request to Dispatchers.IO. For example, two
     * entries with one related UID each send four DELETE requests in sequence.
     */
    override suspend fun deleteEvents(list: List<TimeEventEntry>): ApiResponse<String> =
        withContext(Dispatchers.Default) {
            var hasError = false
            var error = ""

            // Failed deletions do not stop the loop; the last error message is reported.
            list.forEach { events ->
                val paths = events.collectAllUids().map { uid ->
                    hoursDeletePathForUid(events, uid)
                }

                paths.forEach { path ->
                    val (_, response, result) = withContext(Dispatchers.IO) {
                        Fuel.delete(path).awaitJson()
                    }

                    // Only the HTTP status decides failure here; the result is read just for its
                    // error message.
                    if (!response.isSuccessful) {
                        error = result.errorMessage()
                        hasError = true
                    }
                }
            }
            return@withContext if (hasError) {
                ApiResponse.error(error)
            } else {
                ApiResponse.success("")
            }
        }

    /**
     * Posts to the same "v3/hours/state" endpoint as postTimeEvents.
     */
    override suspend fun postBookingSequences(hours: JsonArray): ApiResponse<String> =
        postHours(hours)

    override suspend fun postTimeEvents(hours: JsonArray): ApiResponse<String> =
        postHours(hours)
}
