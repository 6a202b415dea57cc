/*
 * Declares the project network operations, and only the path download has a default body here.
 * That default runs a GET on the IO dispatcher with a 90-second timeout and attaches a principal
 * header when one is given. It turns a successful JSON response into project entries.
 */
package de.velnenia.scaffolding.app.features.project

import com.github.kittinunf.fuel.core.isSuccessful
import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.addHeaderIfNotNull
import de.velnenia.scaffolding.app.utilities.awaitJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface ProjectApi {
    suspend fun fetchProjects() : List<ProjectEntry>
    suspend fun fetchById(id: Long, fiscalYearKey : Int) : ProjectEntry?
    suspend fun downloadProjectCustomersUntilToday(knr: Long) : ApiResponse<List<ProjectEntry>>
    suspend fun downloadInternalDriveTrackingProject() : ApiResponse<ProjectEntry>
    suspend fun downloadProjectForSingleWoMode() : ApiResponse<ProjectEntry>
    suspend fun downloadProjectsForPathAwait(uri: Uri, entry: PrincipalEntry? = null): ApiResponse<List<ProjectEntry>> = withContext(Dispatchers.IO) {
        // With no principal entry, entry?.toHeader() is null, so a null header is handed to
        // addHeaderIfNotNull.
        val request = Fuel.get(uri.toString()).timeout(90000)
                .addHeaderIfNotNull(entry?.toHeader())

        val (_, response, result) = request
                .awaitJson()

        // Both the HTTP status and the JSON result must succeed, and on any failure the error
        // carries only the status code.
        return@withContext if (response.isSuccessful && result is Result.Success)
            ApiResponse.success(ProjectEntry.fromJsonArray(result.value))
        else ApiResponse.error(responseCode = response.statusCode)
    }
    suspend fun postSeen(id: Long, type: NotificationBubbleType) : ApiResponse<String>
    suspend fun fetchSubProjectsFor(parentId: Long): ApiResponse<List<ProjectEntry>>

    companion object {
        // Names of related collections to request with projects, visible only within this module
        // because the value is internal.
        internal val EXPAND_PARAMS = arrayOf("subprojects", "comments", "partners", "codes", "internalParticipants","notificationBubbles","labelIds","schemaIds")
    }
}
