/*
 * Fetches project records from the server's v3 projects endpoint with Fuel and posts a "seen"
 * marker to a v2 live ticker endpoint. Each fetch builds a filtered query URI, awaits the JSON
 * reply and turns the array into ProjectEntry objects. Outcomes are mapped into an ApiResponse, a
 * nullable entry or a plain list. Incremental fetches read a last-sync timestamp from Prefs to
 * filter on editedOn, and they write a new one back only after a successful download, so results
 * depend on Prefs state left by earlier calls.
 */
package de.velnenia.scaffolding.app.features.project

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.get
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.FilterOperator
import de.velnenia.scaffolding.app.utilities.extensions.appendExpand
import de.velnenia.scaffolding.app.utilities.extensions.appendFilter
import de.velnenia.scaffolding.app.utilities.extensions.appendQueryParameterIfNotNull
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * Holds no fields of its own; the only state these methods read or write lives in Prefs.
 */
object ProjectApiFuel : ProjectApi {

    /**
     * Runs on the IO dispatcher and resolves to exactly one project or an error, never a list.
     */
    override suspend fun downloadInternalDriveTrackingProject(): ApiResponse<ProjectEntry> = withContext(IO) {

        val uri = Uri.Builder()
                .appendPath("v3")
                .appendPath("projects")
                .appendExpand(*ProjectApi.EXPAND_PARAMS)
                .appendQueryParameter("filter[appusage][eq]", "4")
                .appendQueryParameter("filter[projectType][lt]", "3")
                .appendQueryParameter("filter[projectStatus][eq]", "2")
                .build()

        val request = Fuel.get(uri)

        val (_, response, result) = request.awaitJson()

        // Both checks must pass: a successful HTTP status with JSON that fails to parse still
        // takes the error branch and reports the response message.
        return@withContext if (response.isSuccessful && result is Result.Success) {
            // The filters can match several projects; only the first is kept, and its type is
            // overwritten with TRAVEL whatever the server sent. An empty array gives null and so
            // the error below.
            val entry = ProjectEntry.fromJsonArray(result.get()).firstOrNull()
                    ?.apply { _projectType = ProjectEntry.Type.TRAVEL.apiOrdinal }

            if (entry == null) ApiResponse.error("Could not create project from travel response")
            else ApiResponse.success(entry)
        } else {
            ApiResponse.error(response.responseMessage)
        }
    }


    override suspend fun downloadProjectCustomersUntilToday(customerNo: Long): ApiResponse<List<ProjectEntry>> = withContext(IO) {

        // Uses the device clock; because the end-date filter is a strict "gt", a project whose
        // valid end date is today is excluded.
        val today = DateTime.now()

        val todayString = today.convert(DisplayOption.ServerDay)

        val builder = Uri.Builder()
                .appendPath("v3")
                .appendPath("projects")
                .appendQueryParameter("filter[appusage][eq]", "1")
                .appendQueryParameter("filter[projectType][eq]", ProjectEntry.Type.EXTERNAL.apiOrdinal.toString())
                .appendQueryParameter("filter[projectValidEndDate][gt]", todayString)
                .appendQueryParameter("filter[customerNo][eq]", customerNo.toString())

        val uri = builder.build()

        return@withContext downloadProjectsForPathAwait(uri)
    }


    override suspend fun downloadProjectForSingleWoMode(): ApiResponse<ProjectEntry> = withContext(IO) {

        val uri = Uri.Builder()
                .appendPath("v3")
                .appendPath("projects")
                .appendExpand(*ProjectApi.EXPAND_PARAMS)
                .appendQueryParameter("filter[appusage][eq]", "3")
                .appendQueryParameter("filter[projectType][lt]", "3")
                .appendQueryParameter("filter[projectStatus][eq]", "2")
                .build()

        val request = Fuel.get(uri)

        val (_, response, result) = request.awaitJson()

        return@withContext if (response.isSuccessful && result is Result.Success) {
            // Same shape as the travel download: only the first match is kept, its type is forced
            // to TASK_BASED, and an empty array becomes an error.
            val entry = ProjectEntry.fromJsonArray(result.get()).firstOrNull()
                    ?.apply { _projectType = ProjectEntry.Type.TASK_BASED.apiOrdinal }

            if (entry == null) ApiResponse.error("Could not create project from task based response")
            else ApiResponse.success(entry)
        } else {
            ApiResponse.error(response.responseMessage)
        }
    }

    override suspend fun fetchById(rootProjectNo: Long, fiscalYearKey: Int): ProjectEntry? = withContext(IO) {
        val uri = Uri.Builder()
                .appendPath("v3")
                .appendPath("projects")
                .appendExpand(*ProjectApi.EXPAND_PARAMS)
                .appendQueryParameter("filter[projectNo][eq]", rootProjectNo.toString())
                .appendQueryParameter("filter[fiscalYearKey][eq]", fiscalYearKey.toString())
                .build()

        // A failed request and an empty result both collapse to null; if several projects match,
        // the first one wins.
        return@withContext downloadProjectsForPathAwait(uri).bodyOrNull?.firstOrNull()
    }

    override suspend fun fetchProjects(): List<ProjectEntry> = withContext(IO) {
        var builder = Uri.Builder()
                .appendPath("v3")
                .appendPath("projects")
                .appendExpand(*ProjectApi.EXPAND_PARAMS)
                .appendQueryParameter("filter[appusage][eq]", "1")
                .apply {
                    // On a first sync, with no stored timestamp, only states up to SEMI_READY are
                    // requested; later syncs drop this filter and instead ask for everything
                    // edited since the last sync.
                    if (Prefs.lastProjectSyncTimeStamp == null) {
                        appendQueryParameter("filter[projectStatus][lte]", ProjectEntry.State.SEMI_READY.apiOrdinal.toString())
                    }
                }
                .appendQueryParameter("filter[projectType][eq]", ProjectEntry.Type.EXTERNAL.apiOrdinal.toString())
                .appendQueryParameterIfNotNull("filter[editedOn][gte]", Prefs.lastProjectSyncTimeStamp)

        val uri = builder.build()

        // Captured before the request so that, with the "gte" filter, projects edited while the
        // download runs are fetched again next time instead of being skipped.
        val syncStart = DateTime.now()
        val body = downloadProjectsForPathAwait(uri).bodyOrNull

        // The timestamp moves only on success, so a failed sync repeats from the old point; an
        // empty but successful result still advances it.
        if (body != null) Prefs.lastProjectSyncTimeStamp = syncStart

        // Callers cannot tell a failed download from a sync with no changes, since both yield an
        // empty list.
        return@withContext body ?: emptyList()
    }

    override suspend fun fetchSubProjectsFor(rootProjectNo: Long): ApiResponse<List<ProjectEntry>> = withContext(IO) {
        // The timestamp is kept per root project, so each root's sub-projects sync independently.
        val lastUpdateForRootProject = Prefs.subProjectsSyncTimestamp(rootProjectNo)
        val lastUpdateForRootProjectForFilter = lastUpdateForRootProject?.toUtc()

        val uri = Uri.Builder().appendPath("v3").appendPath("projects")
                .appendFilter("rootProjectNo", rootProjectNo.toString())
                .appendExpand(*ProjectApi.EXPAND_PARAMS)
                .appendFilter("editedOn", lastUpdateForRootProjectForFilter, FilterOperator.GreaterThanOrEqual)
                .build()

        val (_, response, result) = Fuel.get(uri.toString()).awaitJson()

        val projectEntries: List<ProjectEntry> =
                if (response.isSuccessful && result is Result.Success) {
                    // Updated only when the request succeeds, so a failure keeps the previous
                    // editedOn filter for the next attempt.
                    Prefs.updateSubProjectSyncTimestamp(rootProjectNo)
                    ProjectEntry.fromJsonArray(result.get())
                } else {
                    // Unlike the other methods, the error text comes from the Result rather than
                    // the HTTP response message.
                    val message = result.errorMessage()

                    // Returns from the whole withContext block, skipping the ApiResponse.of call
                    // below.
                    return@withContext ApiResponse.error(message)
                }

        return@withContext ApiResponse.of(projectEntries)
    }

    /**
     * Not wrapped in withContext(IO), so it runs on the caller's dispatcher; the body marks the
     * given project number with rel_type "project".
     */
    override suspend fun postSeen(projectNo: Long, type: NotificationBubbleType): ApiResponse<String> {
        val path = "/v2/reports/liveTicker/seen/${type.apiValue}"

        val requestBody = jsonObject("rel_type" to "project", "rel_key" to projectNo)

        val request = Fuel.post(path)
                .body(requestBody)

        val (_, response, result) = request.awaitJson()

        return if (response.isSuccessful && result is Result.Success) {
            // On success the payload is the HTTP status message, not the response body.
            ApiResponse.success(response.responseMessage)
        } else {
            val message = response.responseMessage
            ApiResponse.error(message)
        }
    }

}
