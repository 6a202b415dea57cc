/*
 * Fetches and stores hours data. prepareHoursRequest builds a Fuel GET from buildHoursUrl plus
 * time-zone headers. downloadHoursFrom awaits that request and parses the JSON array into
 * TimeEventEntry items. On the main dispatcher it then clears faked events from the default Realm
 * before persistTimeEvents writes the batch. persistTimeEvents then links each entry to the
 * entries it sits on top of, within that same batch only.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.network

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.appendQueryParameterIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.update
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

private fun buildHoursUrl(params: TimeEventParams): String =
        Uri.Builder().appendPath("v2").appendPath("hours")
                .appendQueryParameter("resnr", params.pnr.toString())
                .appendQueryParameter("date", params.date.convert(DisplayOption.ServerDay))
                .appendQueryParameterIfNotNull("to_date", params.toDate?.convert(DisplayOption.ServerDay))
                .appendQueryParameterIfNotNull("ktr", params.ktr)
                .appendQueryParameterIfNotNull("aanr", params.aanr)
                .appendQueryParameter("type", params.type.value)
                .appendQueryParameter("include", "hoursForTeam")
                .toString()

@Deprecated("")
suspend fun downloadHoursFrom(params: TimeEventParams): ApiResponse<List<TimeEventEntry>> {
    val (_, response, result) = prepareHoursRequest(params).awaitJson()

    // A non-2xx status or a failed parse returns an error with no message and leaves Realm
    // untouched.
    if (!response.isSuccessful || result !is Result.Success)
        return ApiResponse.error()

    val timeEvents = result.value.toArrayWithJsonObjects()
            .mapTo(mutableListOf()) { json -> TimeEventEntry.fromJson(json) }

    // Realm work runs on the main dispatcher, and use closes the instance once deleting and
    // persisting finish.
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { it ->
            TimeEventEntry.deleteFakedEvents(it)
            persistTimeEvents(it, timeEvents)
        }
    }

    return ApiResponse.success(timeEvents)
}

@Suppress("SuspendFunctionOnCoroutineScope")
suspend fun persistTimeEvents(realm: Realm, timeEvents: List<TimeEventEntry>) {
    timeEvents.insertOrUpdateAllAwait(realm)
    // This second pass runs after all entries are stored. For example, an entry with onTopOfTTEs
    // [7, 9] in a batch holding uids 7 and 12 has unapprovedEvents updated with entry 7 only, then
    // is saved again.
    val tteIds = timeEvents.filter { it.onTopOfTTEs.isNotEmpty() }
    tteIds.forEach { tte ->
        val onTopOf = timeEvents.filter { tte.onTopOfTTEs.contains(it.uid.toLong()) }
        tte.unapprovedEvents.update(onTopOf)
        tte.insertOrUpdateAwait(realm)
    }
}

/**
 * The timeshift header is the current zone offset in whole hours, truncated toward zero: +5:30
 * gives 5, and -3:30 gives -3.
 */
fun prepareHoursRequest(params: TimeEventParams): Request = Fuel
        .get(buildHoursUrl(params))
        .header(mapOf(
            "timeshift" to TimeUnit.MILLISECONDS.toHours(DateTime.now().zone.getOffset(DateTime.now().millis).toLong()),
            "forceUTC" to  true
        ))
