/*
 * Moves scaffold list items between the server and the local Realm store. Downloads fetch a
 * project's scaffold list, turn each JSON object into a ScaffoldEntry and save the batch;
 * syncScaffoldItemsForProjects repeats this for every frame-contract project over one shared
 * Realm. Uploads either post a single scaffold or part right away, or, through
 * postUnsyncedScaffoldItems, replay entries stored offline: scaffolds first, then parts, because a
 * part saved offline needs the rvaufnr its parent scaffold only gets from the server. Results come
 * back as nullable values, an ApiResponse, or a success flag together with the entries that went
 * through.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldSyncType
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldType
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.scaffoldlists.CreateScaffoldViews
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getChangedTextOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdate
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object ScaffoldSync {

    /**
     * Queries the given Realm for projects whose isFrameContract field is true and suspends in
     * awaitAll until the result is available.
     */
    private suspend fun loadFrameContractProjects(realm: Realm): List<ProjectEntry> {
        val projects = realm.where(ProjectEntry::class.java)
            .equalTo("isFrameContract", true)
            .awaitAll()
        return projects
    }

    /**
     * True when canAny grants either of the two permissions: viewing scaffolds or turning a
     * working order into a scaffold list item.
     */
    fun shouldSyncScaffoldItems(): Boolean {
        return canAny(
            Permission.adm_scaff_view,
            Permission.adm_wo_transformToScaffoldListItem
        )
    }

    suspend fun syncScaffoldItemsForProjects() {
        withContext(Dispatchers.Main) {
            // The Realm is opened on the main dispatcher and closed by use only after every project
            // has been handled, so each download shares this one instance.
            Realm.getDefaultInstance().use { realm ->
                val projects = loadFrameContractProjects(realm)

                // Projects are handled one after another, each call suspending until its batch is
                // saved; a failed download returns null and the loop goes on with the next
                // project.
                projects.forEach { entry ->
                    downloadScaffoldsForProject(entry.id, realm)
                }
            }
        }
    }
}

/**
 * Posts each entry to path in order, appending one flag per attempted entry to successFlags and
 * each accepted entry to syncedList. Both lists belong to the caller, so the later call for parts
 * can see the scaffolds the earlier call synced.
 */
private suspend fun postScaffoldItemList(successFlags: MutableList<Boolean>, syncedList: MutableList<ScaffoldEntry>, path: String, unsyncedEntries: List<ScaffoldEntry>) {
    unsyncedEntries.forEach { entry ->
        val resolved = resolveParentRvaufnr(syncedList, entry)
        // A part whose parent scaffold has not been synced still carries rvaufnr -1; it counts as
        // a failure and is skipped without a request.
        if (resolved.rvaufnr == -1 && resolved.syncType == ScaffoldSyncType.Part.name) {
            successFlags.add(false)
            return@forEach
        }
        val json = resolved.toJson()
        val (_, response, result) = Fuel.post(path)
                .body(json)
                .awaitJson()
        when (result) {
            is Result.Success -> {
                if (response.isSuccessful) {
                    // If a successful reply has no JSON object as its body, nothing is added for
                    // this entry, neither a flag nor a synced entry.
                    result.value.objSafe()?.let { responseJson ->
                        val transientOfflineId = entry.offlineId
                        // Remove the locally created record before the server version is stored
                        withContext(Dispatchers.Main) {
                            Realm.getDefaultInstance().use {
                                withContext(Dispatchers.Main) {
                                    // executeTransactionAsync reports through callbacks, so the
                                    // coroutine suspends here until the success callback resumes
                                    // it or the error callback throws the transaction's exception
                                    // out of this function.
                                    suspendCancellableCoroutine<Unit> { continuation ->
                                        it.executeTransactionAsync({
                                            it.where(ScaffoldEntry::class.java).equalTo("offlineId", entry.offlineId).findAll().deleteAllFromRealm()
                                        }, { continuation.resume(Unit) },
                                                { continuation.resumeWithException(it) })
                                    }
                                }
                            }
                        }
                        // The in-memory entry is filled with the server's fields and saved, taking
                        // the place of the deleted offline record.
                        entry.updateFromJsonResponse(responseJson)
                        entry.insertOrUpdateAwait()
                        // Sets offlineId back to the value read before the response was applied,
                        // so parts posted later in this run can still find this entry in
                        // syncedList by that id.
                        entry.offlineId = transientOfflineId
                        syncedList.add(entry)
                        successFlags.add(true)
                    }
                } else successFlags.add(false)
            }
            else -> successFlags.add(false)
        }
    }
}

/**
 * Fills in a part's missing rvaufnr from its parent scaffold, found in list by matching the
 * parent's offlineId to linkedParentScaffoldPart. The entry is changed in place and returned.
 * Example: a part with rvaufnr -1 linked to offlineId "a", and a synced scaffold "a" with rvaufnr
 * 42, leaves with rvaufnr 42; entries that already have an rvaufnr, or are not parts, pass through
 * untouched.
 */
private fun resolveParentRvaufnr(list: List<ScaffoldEntry>, entry: ScaffoldEntry): ScaffoldEntry {
    if (entry.rvaufnr == -1 && entry.syncType == ScaffoldSyncType.Part.name) {
        // If the parent is not in the list, the rvaufnr stays -1 and the part is not posted.
        val scaffold = list.find { it.offlineId == entry.linkedParentScaffoldPart } ?: return entry
        entry.rvaufnr = scaffold.rvaufnr
    }
    return entry
}

/**
 * Asks the server to build a scaffold list item from a working order, sending the order's ktr as
 * projectNo and aanr as workingOrderNo; scaffoldListItemNo is added only when itemNo is given.
 * Returns the intnr of the reply object, or null when the request fails or the body is not an
 * object.
 */
suspend fun createScaffoldFromWo(entry: WorkingOrderEntry, itemNo: Long? = null, actionType: ScaffoldCreateType): Long? {
    var rvaufnr: Long? = null
    val jsonRequest = jsonObject("projectNo" to entry.ktr, "workingOrderNo" to entry.aanr, "actionType" to actionType.apiValue)
    jsonRequest.addIfNotNull("scaffoldListItemNo", itemNo)
    val (_, response, result) = Fuel.post("v1/scaffoldlists/fromWorkingOrder")
            .body(jsonRequest).awaitJson()
    if (response.isSuccessful && result is Result.Success) {
        result.value.objSafe()?.let { rvaufnr = it.getLong("intnr") }
    }
    return rvaufnr
}

/**
 * Downloads all scaffold entries of a project, saves them in one batch and returns them; on a
 * failed request it returns null and the store is left untouched. realm is handed on to
 * insertOrUpdateAllAwait, which is how syncScaffoldItemsForProjects gets its own instance used.
 */
suspend fun downloadScaffoldsForProject(projectNo: Long, realm: Realm? = null): List<ScaffoldEntry>? {
    var entries: List<ScaffoldEntry>? = null
    val (_, response, result) = Fuel.get("v2/scaffoldlists?projectNo=$projectNo")
            .awaitJson()
    if (response.isSuccessful && result is Result.Success) {
        val list = mutableListOf<ScaffoldEntry>()
        result.value.toArrayWithJsonObjects().forEach {
            val scaffoldEntry = ScaffoldEntry.fromJson(it)
            list.add(scaffoldEntry)
        }
        list.insertOrUpdateAllAwait(realm)
        entries = list
    }
    return entries
}

/**
 * Filters the same list endpoint by id and takes the first object of the returned array. Unlike
 * the project download, the result is not saved; null comes back on failure or for an empty array.
 */
suspend fun downloadSingleScaffoldItemAwait(projectNo: Long, id: Long): ScaffoldEntry? {
    var entry: ScaffoldEntry? = null
    val (_, response, result) = Fuel.get("v2/scaffoldlists?projectNo=$projectNo&id=$id")
            .awaitJson()
    if (response.isSuccessful && result is Result.Success) {
        result.value.toArrayWithJsonObjects().firstOrNull()?.let { entry = ScaffoldEntry.fromJson(it) }
    }
    return entry
}

/**
 * Builds a new scaffold entry from the form: each text field is read through getChangedTextOrBlank
 * with its placeholder string, the type falls back to SCAFFOLD, the mounting start is taken from
 * the view's tag, and the two GPS fields become null when they are not numbers.
 */
fun postScaffoldItem(views: CreateScaffoldViews, ktr: Long, isOnline: Boolean): ApiResponse<Long?> {
    val entry = ScaffoldEntry().apply {
        this.ktr = ktr
        this.itemType = views.scaffoldType()?.apiType ?: ScaffoldType.SCAFFOLD.apiType
        this.location = views.operatingLocation.body.getChangedTextOrBlank(getAppString(R.string.bodyPlaceholder))
        this.description = views.shortDesc.body.getChangedTextOrBlank(getAppString(R.string.bodyPlaceholder))
        this.detailDescription = views.detailDesc.body.getChangedTextOrBlank(getAppString(R.string.bodyPlaceholder))
        this.dateOfMountingStart = views.beginMontage.body.tag.toString()
        this.orderNumber = views.order.body.getChangedTextOrBlank(getAppString(R.string.bodyPlaceholder))
        this.longitude = views.gps.first.getChangedTextOrBlank(getAppString(R.string.allNotAvailable)).toDoubleOrNull()
        this.latitude = views.gps.second.getChangedTextOrBlank(getAppString(R.string.allNotAvailable)).toDoubleOrNull()
    }
    val json = entry.toJson(true)
    // Online, responseJson waits for the reply on the calling thread; a success updates the entry
    // from the reply object, saves it and returns its intnr, while a failed request, a failed
    // status or a body that is not an object gives an error carrying the status code. Offline, the
    // entry is only saved locally and no id is returned.
    return if (isOnline) {
        val (_, response, result) = Fuel.post("/v2/scaffoldlists?type=scaffold")
                .body(json)
                .responseJson()
        when (result) {
            is Result.Success -> if (response.isSuccessful) result.value.objSafe()?.let {
                entry.updateFromJsonResponse(it)
                entry.insertOrUpdate()
                return ApiResponse.success(entry.intnr)
            } ?: ApiResponse.error(response.statusCode) else ApiResponse.error(response.statusCode)
            else -> ApiResponse.error(response.statusCode)
        }
    } else {
        entry.insertOrUpdate()
        ApiResponse.success(null)
    }
}

/**
 * Prepares a part taken from another entry: it gets a fresh offlineId, the Part sync type, synced
 * set to false and a newly generated id, all before it is serialized.
 */
suspend fun postScaffoldPart(itemType: Int, part: ScaffoldEntry, isOnline: Boolean): ScaffoldEntry? {
    val transientOfflineId = part.offlineId
    part.offlineId = UUID.randomUUID().toString()
    part.itemType = itemType
    part.syncType = ScaffoldSyncType.Part.name
    part.synced = false
    part.id = part.generateId()
    val json = part.toJson(false)
    if (!isOnline) {
        //Only perform local save
        part.linkedParentScaffoldPart = transientOfflineId
        part.insertOrUpdateAwait()
        return part
    } else {
        val (_, response, result) = Fuel.post("v2/scaffoldlists?type=part")
                .body(json)
                .awaitJson()
        // A successful reply updates and saves the part; a failed request or status returns null,
        // and nothing is stored.
        return when (result) {
            is Result.Success -> if (response.isSuccessful) result.value.obj().let {
                part.updateFromJsonResponse(it)
                part.insertOrUpdateAwait()
                return part
            } else null
            else -> null
        }

    }
}

/**
 * Uploads all unsynced entries of project ktr, scaffolds before parts, so parts can take the
 * server ids of parents synced in this same run. The Boolean is true only if every attempted entry
 * succeeded, and it is also true when there was nothing to upload.
 */
suspend fun postUnsyncedScaffoldItems(ktr: Long): Pair<Boolean, List<ScaffoldEntry>> {
    val successFlags = mutableListOf<Boolean>()
    val syncedList = mutableListOf<ScaffoldEntry>()
    val scaffolds = ScaffoldEntry.fetchUnsyncedScaffoldItems(ktr, ScaffoldSyncType.Scaffold)
    val parts = ScaffoldEntry.fetchUnsyncedScaffoldItems(ktr, ScaffoldSyncType.Part)

    postScaffoldItemList(successFlags, syncedList, "/v2/scaffoldlists?type=scaffold", scaffolds)
    postScaffoldItemList(successFlags, syncedList, "/v2/scaffoldlists?type=part", parts)

    return successFlags.all { it } to syncedList.toList()
}
