/*
 * Declares the suspend network calls for editing hours. Hours, time events and booking sequences
 * are posted as JSON arrays, entries are fetched by TimeEventParams, and events are deleted. Every
 * call returns an ApiResponse. A default method builds the relative delete path, so
 * implementations only need to supply the transport.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import android.net.Uri
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.network.TimeEventParams
import com.google.gson.JsonArray

interface EditHoursApi {

    suspend fun postHours(body: JsonArray): ApiResponse<String>

    suspend fun postTimeEvents(body: JsonArray): ApiResponse<String>

    suspend fun postBookingSequences(body: JsonArray): ApiResponse<String>

    suspend fun fetchHoursForParams(params: TimeEventParams): ApiResponse<List<TimeEventEntry>>

    suspend fun deleteEvents(events: List<TimeEventEntry>): ApiResponse<String>

    /**
     * A checked event gives type HOURS and any other gives TTE. Both resnr and sender take
     * Prefs.pnr, ktr takes the project, and aanr takes the working order. The result is a relative
     * v2/hours path with these query parameters, encoded by Uri.Builder and with no scheme or
     * host.
     */
    fun hoursDeletePathForUid(event: TimeEventEntry, uid: Long): String {
        val type = if (event.isChecked()) "HOURS" else "TTE"
        return Uri.Builder().appendPath("v2").appendPath("hours").appendQueryParameter("type", type)
                .appendQueryParameter("resnr", Prefs.pnr.toString()).appendQueryParameter("ktr", event.project.toString())
                .appendQueryParameter("aanr", event.wo.toString()).appendQueryParameter("uid", uid.toString())
                .appendQueryParameter("date", event.date).appendQueryParameter("sender", Prefs.pnr.toString()).build().toString()

    }

}
