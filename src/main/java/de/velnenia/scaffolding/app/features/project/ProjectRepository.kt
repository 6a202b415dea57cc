package de.velnenia.scaffolding.app.features.project

import org.koin.core.module.Module
import androidx.lifecycle.LiveData
import android.net.Uri
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.currentYear
import org.koin.dsl.module
import logging.Log2

class ProjectRepository(
    private val dao: ProjectDao,
    private val api: ProjectApi
) {

    suspend fun insert(vararg entries: ProjectEntry) {
        dao.insert(*entries)
    }

    // region Reading

    fun getById(vararg ids: Long) = dao.getById(*ids)

    fun getAllLive() = dao.getAllLive()

    fun fetchAllExternalLive() = dao.fetchAllExternalLive()

    fun fetchAllExternalBlocking() = dao.fetchAllExternalBlocking()

    fun getAllExternalForCustomerLive(knr: Long) = dao.getAllExternalByKnrLive(knr)

    suspend fun fetchProjectCount() = dao.fetchProjectCount()

    suspend fun fetchActive() = dao.fetchActive()

    suspend fun fetchAllExternal() = dao.fetchAllExternal()

    suspend fun fetchAllFrameContract() = dao.fetchAllFrameContract()

    /**
     * Fetches [ProjectEntry]'s from the Database by their database id's in [ids].
     */
    suspend fun fetchByIds(ids: List<String>) =
        dao.fetchByIds(ids.mapNotNull { it.toLongOrNull() })

    fun fetchInternalLive() = dao.fetchInternalLive()

    suspend fun fetchInternal() = dao.fetchInternal()
    suspend fun fetchInternalDrive() = dao.fetchInternalDrive()

    suspend fun fetchById(id: Long): ProjectEntry? = dao.fetchById(id)

    fun fetchByIdLive(projectId: Long): LiveData<ProjectEntry?> = dao.fetchByIdLive(projectId)

    // endregion region Reading

    // region Syncing

    /**
     * Downloads and syncs all Projects from the Server.
     */
    suspend fun sync() {
        val projects = api.fetchProjects()
        dao.insert(*projects.toTypedArray())
    }

    /**
     * Downloads a single [ProjectEntry] by their [projectNo] and syncs it to the local Database.
     */
    suspend fun syncById(projectNo: Long, year: Int = currentYear): ProjectEntry? {
        val project = api.fetchById(projectNo, year) ?: return null
        dao.insert(project)
        return project
    }

    /**
     * By default this method ignores [relKeys.relKey2] and assumes a Project's id is only saved
     * into [relKeys.relKey1].
     * If [RelKeys.relType] isn't [RelType.Project] this method returns null without taking any
     * action and can be safely called for all data types wrapped into [RelKeys].
     */
    suspend fun syncByKeys(relKeys: RelKeys, year: Int): ProjectEntry? {
        return when (relKeys.relType) {
            // Only relKey1 is used as the project number.
            RelType.Project -> syncById(projectNo = relKeys.relKey1, year = year)
            else -> null
        }
    }

    /**
     * Downloads all projects until today for the given [customerNumber] and syncs them
     * into the local Database.
     */
    suspend fun syncProjectCustomersUntilToday(customerNumber: Long): List<ProjectEntry> {
        val response = api.downloadProjectCustomersUntilToday(customerNumber)
        if (response is ApiResponse.Error) {
            // If downloading fails we return what we have saved in the database instead
            return dao.fetchAllExternalByKnr(customerNumber)
        }

        // Any response that is not an Error is treated as a Success here; any other subtype would
        // fail this cast.
        val r = response as ApiResponse.Success
        dao.insert(*r.body.toTypedArray())
        return dao.fetchAllExternalByKnr(customerNumber)
    }

    /**
     * Fetches the internal drive tracking project from server and saves to database
     */
    suspend fun syncInternalDriveTracking() {
        val response = api.downloadInternalDriveTrackingProject()
        if (response is ApiResponse.Error) {
            Log2.tag(ProjectRepository::class.java.simpleName).error(response.message)
            return
        }
        if (response is ApiResponse.Success)
            dao.insert(response.body)
    }

    /**
     * Downloads the single Task based Project from the Server and updates the Prefs.
     *
     * Returns `true` when the Project was found and synced successfully.
     *
     * Returns `false` if the download failed.
     */
    suspend fun syncTaskBasedInternalProject(): Boolean {
        val response = api.downloadProjectForSingleWoMode()
        if (response is ApiResponse.Error) {
            Log2.tag(ProjectRepository::class.java.simpleName).error(response.message)
            return false
        }
        if (response is ApiResponse.Success) {
            val projectEntry: ProjectEntry = response.body
            // The working order preference is written before the entry is stored.
            Prefs.singleModeWorkingOrder = projectEntry.projectWo
            dao.insert(projectEntry)
            return true
        }
        // Reached only for a response that is neither Success nor Error.
        return false
    }

    /**
     * Fetches all [ProjectEntry] objects associated under [parentProjectNo]
     * from the server and inserts them into the database.
     */
    suspend fun syncSubProjectsFor(parentProjectNo: Long) {
        val response = api.fetchSubProjectsFor(parentProjectNo)

        if (response is ApiResponse.Success) {
            // A Success without a body returns without inserting or logging.
            val entries: List<ProjectEntry> = response.bodyOrNull ?: return
            dao.insert(*entries.toTypedArray())
        } else if (response is ApiResponse.Error) {
            Log2.tag(ProjectRepository::class.java.simpleName).warn(response.message)
        }
    }

    suspend fun getParentHierarchyForProject(projectNo: Long): Set<Long> {
        val hierarchy = mutableSetOf(projectNo)
        var entry = dao.fetchById(projectNo) ?: return setOf(projectNo)

        while (entry.isSubProject) {
            // A parent missing from the database ends the walk and keeps the ids collected so far.
            // The result always contains projectNo, even when it is not stored locally.
            entry = dao.fetchById(entry.parentId) ?: break
            hierarchy.add(entry.id)
        }

        return hierarchy
    }

    // endregion Syncing

    // region Tracking

    suspend fun markAsSeenFor(projectId: Long, bubbleType: NotificationBubbleType) {
        val response = api.postSeen(projectId, bubbleType)
        if (response is ApiResponse.Success) {
            // The local counter is reset only after the server accepted the seen mark, so a failed
            // post leaves it unchanged.
            dao.resetCounterFor(projectId, bubbleType)
        }
    }

    // endregion Tracking

    // region Descriptions

    suspend fun breadcrumbsFor(projectEntry: ProjectEntry, delimiter: String = "•"): String? {
        return buildBreadcrumbsFor(
            entry = projectEntry,
            delimiter = delimiter
        ) { parenId ->
            fetchById(parenId)
        }
    }

    suspend fun breadcrumbsFor(
        projectEntries: List<ProjectEntry>,
        delimiter: String = "•"
    ): Map<ProjectEntry, String?> {

        val cache = mutableMapOf<Long, ProjectEntry>()
        val result = mutableMapOf<ProjectEntry, String?>()

        projectEntries.forEach { entry ->
            result[entry] = buildBreadcrumbsFor(
                entry = entry,
                delimiter = delimiter
            ) { parentId ->
                cache[parentId] ?: fetchById(parentId)?.also { cache[parentId] = it }
            }
        }
        return result
    }

    private suspend fun buildBreadcrumbsFor(
        entry: ProjectEntry,
        delimiter: String,
        lookup: suspend (Long) -> ProjectEntry?
    ): String? {

        val breadcrumbs = mutableListOf<ProjectEntry>()
        var currentEntry = entry
        breadcrumbs.add(currentEntry)

        var noParentLeft = currentEntry.isRoot

        while (!noParentLeft) {
            // A single parent that cannot be found makes the whole breadcrumb null instead of
            // returning a partial path.
            currentEntry = lookup.invoke(currentEntry.parentId) ?: return null
            noParentLeft = currentEntry.isRoot
            breadcrumbs.add(currentEntry)
        }
        // The list runs from the entry up to the root, so reversing puts the root first and
        // drop(1) removes it. For root A, parent B and entry C, [C, B, A] becomes "B • C". A root
        // entry yields an empty list and therefore null.
        val descriptionEntries = breadcrumbs.reversed().drop(1)
        return descriptionEntries.takeIf { it.isNotEmpty() }?.joinToString(" $delimiter ") { it.name }
    }

    /**
     * Downloads one ProjectEntry by [projectNo] from the server.
     */
    suspend fun downloadById(projectNo: Long): ProjectEntry? {
        // Builds the relative path v3/projects, filtered by an exact projectNo and with its
        // subprojects expanded.
        val uri = Uri.Builder().appendPath("v3").appendPath("projects")
            .appendQueryParameter("filter[projectNo][eq]", projectNo.toString())
            .appendQueryParameter("expand", "subprojects")
            .build()

        // Returns null when the request fails or matches nothing; otherwise only the first match
        // is returned.
        return api.downloadProjectsForPathAwait(uri).bodyOrNull?.firstOrNull()
    }

    // endregion Descriptions

    companion object {
        val module: Module = module {
            // One shared repository instance backed by the Realm DAO and the Fuel API.
            single {
                ProjectRepository(
                    dao = ProjectDaoRealm(get()),
                    ProjectApiFuel
                )
            }
        }
    }
}
