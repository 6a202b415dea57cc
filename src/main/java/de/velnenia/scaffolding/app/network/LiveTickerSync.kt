/*
 * Fetches live ticker entries as JSON, parses them into LiveTickerEntry objects and stores them in
 * the default Realm. The suspend path queries a date window built through LiveTickerParams and
 * returns the list in an ApiResponse, while the project path blocks and returns nothing. Both only
 * report, rather than fail, when writing on the main thread or inside an open transaction. The
 * project path alone reads the stored per-project timestamp and advances it after a successful
 * fetch.
 */
package de.velnenia.scaffolding.app.network

import android.content.Context
import android.net.Uri
import android.os.Looper

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.persistImagesAsProjectMedia
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerMode
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.disableTimeouts
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.appendQueryParameterIfNotBlank
import de.velnenia.scaffolding.app.utilities.extensions.appendQueryParameterIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import io.realm.Realm

import org.joda.time.DateTime

/**
 * Builds a relative path with no scheme or host; both dates are formatted as ServerDay, and the
 * mode supplies both the parameter name and its value.
 */
private fun buildSyncUrl(params: LiveTickerParams): String =
    Uri.Builder()
        .appendPath("v2")
        .appendPath("reports")
        .appendPath("liveTicker")
        .appendQueryParameterIfNotNull("fromDate", params.fromDate?.convert(DisplayOption.ServerDay))
        .appendQueryParameterIfNotNull("toDate", params.toDate?.convert(DisplayOption.ServerDay))
        .appendQueryParameterIfNotNull("expand", params.expandOn)
        .appendQueryParameterIfNotNull(params.mode.queryKey, params.mode.id)
        .toString()

/**
 * This path has no v2 segment, and a blank timestamp drops lastUpdateTimeStamp instead of sending
 * it empty.
 */
private fun buildProjectSyncUrl(projectNo: Long, lastUpdate: String): String =
    Uri.Builder()
        .appendPath("reports")
        .appendPath("liveTicker")
        .appendQueryParameter("projectNo", projectNo.toString())
        .appendQueryParameterIfNotBlank("lastUpdateTimeStamp", lastUpdate)
        .build()
        .toString()

suspend fun syncAndPersistLiveTickerEntries(
    toDate: DateTime,
    fromDate: DateTime? = null,
    mode: LiveTickerMode
): ApiResponse<List<LiveTickerEntry>> {

    // Without fromDate the window starts two days before toDate, so a toDate on the 10th queries
    // the 8th through the 10th.
    val (_, response, result) = Fuel.get(
        buildSyncUrl(
            LiveTickerParams(
                fromDate = fromDate ?: toDate.minusDays(2),
                toDate = toDate,
                expandOn = "file,quotationRequest,project,customer,employee",
                mode = mode
            )
        )
    )
        .disableTimeouts()
        .awaitJson()

    // A failed HTTP status or a failed JSON result both end here, before anything is parsed or
    // written.
    if (!response.isSuccessful || result !is Result.Success) {
        return ApiResponse.error(result.errorMessage())
    }

    val json = result.value as FuelJson
    val liveTickerEntries = json.toArrayWithJsonObjects().map { LiveTickerEntry.fromJsonAwait(it) }

    // Only reported; the write below still runs on this thread.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
    }
    Realm.getDefaultInstance().use { realm ->
        if (!realm.isInTransaction) {
            realm.executeTransaction {
                realm.insertOrUpdate(liveTickerEntries)
            }
        } else {
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }

    // Returned as success even when the write was skipped.
    return ApiResponse.success(liveTickerEntries)
}

/**
 * Blocks the calling thread on the request; on failure it returns silently and the stored
 * timestamp stays unchanged.
 */
fun Context.syncLiveTickerEntriesForProject(projectNo: Long, oldestStartTime: String? = null) {
    val projectUpdateTimeStamp = Prefs.getProjectUpdateTimestamp(projectNo)?.toUtc() ?: ""
    // Use whichever of both timestamps is older
    val lastUpdateTimeStampToUse =
        if (projectUpdateTimeStamp < (oldestStartTime ?: projectUpdateTimeStamp)) projectUpdateTimeStamp
        else (oldestStartTime ?: projectUpdateTimeStamp)

    // The timestamps are compared as strings: without oldestStartTime the stored one is used, and
    // an empty stored one sorts first, so it wins and the parameter is left out.
    val url = buildProjectSyncUrl(projectNo, lastUpdateTimeStampToUse)

    val (_, response, result) = Fuel.get(url).responseJson()

    if (response.isSuccessful && result is Result.Success) {
        val json = result.value as FuelJson
        val liveTickerEntries = json.toArrayWithJsonObjects().map { LiveTickerEntry.fromJson(it) }

        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
        }
        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction) {
                realm.executeTransaction {
                    realm.insertOrUpdate(liveTickerEntries)
                    // Runs in the same transaction, so images commit or roll back together with
                    // the entries.
                    liveTickerEntries.persistImagesAsProjectMedia(realm)
                }
            } else {
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
            }
        }
        // Updated only after parsing and writing, so entries whose parse or write threw are fetched again.
        Prefs.updateProjectTimestamp(projectNo)
    }
}
