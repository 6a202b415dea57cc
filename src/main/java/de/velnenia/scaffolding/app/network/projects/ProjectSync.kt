/*
 * Talks to the projects endpoints over Fuel to list, fetch, create, edit, finish and delete
 * projects, turning JSON arrays into ProjectEntry objects. Most list downloads go through
 * downloadProjectsForPathAwait, which wraps the outcome in an ApiResponse; callers then decide
 * whether to persist. Functions without suspend use Fuel's blocking responseJson and must run off
 * the main thread, while the Await variants suspend through awaitJson. Incremental bulk sync keeps
 * its cursor in Prefs.lastProjectSyncTimeStamp.
 */
package de.velnenia.scaffolding.app.network.projects

import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.workers.ProjectDownloadWorker
import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PartnerRelationEntry
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.features.project.ProjectApi
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.addHeaderIfNotNull
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.appendExpand
import de.velnenia.scaffolding.app.utilities.extensions.appendQueryParameterIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdate
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * Project sync is allowed when the current user holds any one of the four listed permissions.
 */
object ProjectSync {
    fun canSyncProjects() = listOf(
            Permission.tab_projects,
            Permission.adm_wo_create,
            Permission.adm_wo_edit,
            Permission.tab_internal
    ).any { it.can() }

    /**
     * Sends no request itself; it only calls ProjectDownloadWorker.setUpWorkManager.
     */
    suspend fun sync() {
        ProjectDownloadWorker.setUpWorkManager()
    }
}

/**
 * Blocking call that returns true only for a successful status on DELETE
 * projects/<ktr>/<fiscalYear>. The response body is ignored.
 */
fun deleteProject(project: ProjectEntry) =
    Fuel.delete(project.projectPath()).responseJson().second.isSuccessful

/**
 * Suspending counterpart of deleteProject that reports through an ApiResponse carrying a string
 * resource id.
 */
suspend fun deleteProjectAwait(entry: ProjectEntry): ApiResponse<Int> {
    val (_, response, _) = Fuel.delete(entry.projectPath()).awaitJson()
    return if (response.isSuccessful) {
        ApiResponse.success(R.string.deleteProjectSuccess)
    } else {
        ApiResponse.error(R.string.deleteProjectFailure)
    }
}

@Deprecated("add suspend and make Realm available to download...average projects")
suspend fun downloadProjectsAwait(): ApiResponse<List<ProjectEntry>> {
    val uriBuilder = Uri.Builder()
        .appendPath("v3")
        .appendPath("projects")
        .appendExpand(*ProjectApi.EXPAND_PARAMS)
        .appendQueryParameter("filter[appusage][eq]", "1")
        .appendQueryParameter("filter[projectType][lte]", ProjectEntry.Type.EXTERNAL.apiOrdinal.toString())

    // With no stored timestamp (the first sync), only projects up to SEMI_READY status are
    // requested. Later syncs drop that filter and instead ask for everything edited since the
    // timestamp, whatever its status.
    if (Prefs.lastProjectSyncTimeStamp == null) {
        uriBuilder.appendQueryParameter("filter[projectStatus][lte]", ProjectEntry.State.SEMI_READY.apiOrdinal.toString())
    }
    val uri = uriBuilder.appendQueryParameterIfNotNull("filter[editedOn][gte]", Prefs.lastProjectSyncTimeStamp).build()

    // The time is taken before the request, so edits made while it is in flight fall inside the
    // next window. It is stored only on success, so a failed sync repeats the same window.
    val syncStart = DateTime.now()
    val response = downloadProjectsForPathAwait(uri)
    if (response.isSuccessful()) {
        Prefs.lastProjectSyncTimeStamp = syncStart
    }
    return response
}

@Deprecated("add suspend and make Realm available to download...average project")
suspend fun downloadSingleProjectAwait(projectNo: Long, fiscalYearKey: Int): ProjectEntry? {
    val params = Uri.Builder()
        .appendPath("v3")
        .appendPath("projects")
        .appendExpand(*ProjectApi.EXPAND_PARAMS)
        .appendQueryParameter("filter[projectNo][eq]", projectNo.toString())
        .appendQueryParameter("filter[fiscalYearKey][eq]", fiscalYearKey.toString())
        .build()

    // Returns the first project matching number and fiscal year, or null on error or no match;
    // nothing is persisted.
    return downloadProjectsForPathAwait(params).bodyOrNull?.firstOrNull()
}

suspend fun downloadValidProjectsForCustomerUntilToday(customerNo: Long): List<ProjectEntry>? {
    val today = DateTime.now()
    val todayString = today.convert(DisplayOption.ServerDay)
    // Only external projects of this customer whose valid end date is strictly after today are
    // requested, so a project ending today is excluded. Unlike the bulk download, no expand
    // parameters are sent.
    val uri = Uri.Builder()
        .appendPath("v3")
        .appendPath("projects")
        .appendQueryParameter("filter[appusage][eq]", "1")
        .appendQueryParameter("filter[projectType][eq]", ProjectEntry.Type.EXTERNAL.apiOrdinal.toString())
        .appendQueryParameter("filter[projectValidEndDate][gt]", todayString)
        .appendQueryParameter("filter[customerNo][eq]", customerNo.toString())
        .build()

    // A failed request returns null before anything is stored; otherwise the list is persisted and
    // then returned.
    val projects = downloadProjectsForPathAwait(uri).bodyOrNull ?: return null
    projects.insertOrUpdateAllAwait()
    return projects
}

/**
 * Blocking PUT to v3/projects that hands the raw response and result back for the caller to
 * inspect.
 */
fun editProject(project: ProjectEntry, partnerRelations: List<PartnerRelationEntry>?): Pair<Response, Result<FuelJson, FuelError>> {
    // Unlike postProject, the edit body is built with ignoreProjectType = true.
    val jsonBody = project.toJson(partners = partnerRelations, ignoreProjectType = true)

    return Fuel.put("v3/projects")
        .body(jsonBody)
        .responseJson()
        .let {(_, response, result) ->
            response to result
        }
}

suspend fun fetchProjectForPrincipalByKtr(projectNo: Int, userInfo: PrincipalEntry): ProjectEntry? {
    // A project number of 0 returns null without any request.
    if (projectNo == 0) return null
    val uri = Uri.Builder()
        .appendPath("v3")
        .appendPath("projects")
        .appendQueryParameter("expand", "partners")
        .appendQueryParameter("filter[projectNo][eq]", "$projectNo")
        .build()

    // The principal's header is added to this request, and the parsed project is not persisted.
    val (_, response, result) = Fuel.get(uri.toString())
        .header(userInfo.toHeader())
        .awaitJson()

    if (response.isSuccessful && result is Result.Success)
        // Only the first element of the returned array is converted; an empty array gives null.
        return result.value.toArrayWithJsonObjects().firstOrNull()?.let { ProjectEntry.fromJson(it) }

    return null
}

suspend fun fetchProjectsForPrincipalAwait(userInfo: PrincipalEntry):List<ProjectEntry> {
    val uri = Uri.Builder()
        .appendPath("v3")
        .appendPath("projects")
        .appendQueryParameter("expand", "partners")
        .build()

    // Failure collapses to an empty list, so callers cannot tell an error apart from a principal
    // with no projects.
    return downloadProjectsForPathAwait(uri, userInfo).bodyOrNull ?: emptyList()
}

/**
 * Blocking call that marks the project FINISHED by sending only its number, fiscal year and
 * status. It returns whether the status was successful.
 */
fun finishProject(project: ProjectEntry): Boolean {
    val jsonBody = jsonObject(
        "projectNo" to project.id,
        "fiscalYearKey" to project.fiscalYear,
        "projectStatus" to ProjectEntry.State.FINISHED.apiOrdinal
    )

    return Fuel.put("v3/projects")
        .body(jsonBody)
        .responseJson()
        .second
        .isSuccessful
}

/**
 * Sends the same body as finishProject, but suspends and reports through an ApiResponse with a
 * message resource.
 */
suspend fun finishProjectAwait(projectEntry: ProjectEntry): ApiResponse<Int> {
    val jsonBody = jsonObject(
        "projectNo" to projectEntry.id,
        "fiscalYearKey" to projectEntry.fiscalYear,
        "projectStatus" to ProjectEntry.State.FINISHED.apiOrdinal
    )
    val (_, response, _) = Fuel.put("v3/projects")
        .body(jsonBody)
        .awaitJson()

    return if (response.isSuccessful) {
        ApiResponse.success(R.string.finishedProject)
    } else {
        ApiResponse.error(R.string.couldNotFinishProject)
    }
}

//Returns the projectNo in case it was successful, null otherwise
fun postProject(entry: ProjectEntry, partnerRelations: List<PartnerRelationEntry>?): Long? {
    val jsonBody = entry.toJson(partners = partnerRelations)

    val (_, response, result) = Fuel.post("v3/projects")
        .body(jsonBody)
        .responseJson()

    // On success, the id parsed from the response is copied into entry, which is then stored
    // locally. A body that objSafe cannot read as an object also ends in null.
    if (response.isSuccessful && result is Result.Success) {
        result.value.objSafe()?.let { jsonBody ->
            entry.id = ProjectEntry.fromJson(jsonBody).id
            entry.insertOrUpdate()
            return entry.id
        }
    }

    return null
}

/**
 * Identifies the project by ktr, while the finish requests send project.id as projectNo.
 */
private fun ProjectEntry.projectPath() =
    "projects/$ktr/$fiscalYear"

/**
 * The request runs on the IO dispatcher, and the also block runs back on the caller's dispatcher,
 * which matters because a Realm instance is tied to its thread. Sub projects are attached only if
 * the parent exists locally, but they are returned either way. On failure the result is null and
 * nothing is written.
 */
suspend fun downloadAndPersistSubProjectsFor(parentProjectId: Long, realm: Realm): List<ProjectEntry>? =
    withContext(Dispatchers.IO) {
        val url = Uri
            .Builder()
            .appendPath("v3")
            .appendPath("projects")
            .appendQueryParameter("filter[parentId]", parentProjectId.toString())
            .build()
            .toString()

        val response = Fuel
            .get(url)
            .awaitJson()

        val (_, httpResponse, result) = response
        return@withContext if (!httpResponse.isSuccessful || result !is Result.Success) {
            null
        } else {
            ProjectEntry.fromJsonArray(result.value)
        }
    }?.also { projects ->
        ProjectEntry.fetchByIdAwait(parentProjectId, realm)
            ?.insertOrUpdateSubProjects(projects, realm)
    }


@Deprecated("implement realm awareness and suspension - do in controller")
internal suspend fun downloadProjectsForPathAwait(uri: Uri, userInfo: PrincipalEntry? = null): ApiResponse<List<ProjectEntry>> {

    // The read timeout comes from BuildConfig.READ_TIMEOUT_MS, and a principal header is added
    // only when userInfo is given.
    val (_, response, result) = Fuel.get(uri.toString())
        .timeoutRead(BuildConfig.READ_TIMEOUT_MS)
        .addHeaderIfNotNull(userInfo?.toHeader())
        .awaitJson()

    // Any non-success status or failed parse gives ApiResponse.error() with no details, and the
    // results are never persisted here.
    return if (response.isSuccessful && result is Result.Success)
        ApiResponse.success(ProjectEntry.fromJsonArray(result.value))
    else
        ApiResponse.error()
}
