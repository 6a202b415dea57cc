/*
 * Talks to the backend over Fuel about vehicle resources: it fetches every resource and stores it
 * in Realm, posts edits and new resources built from the edit view, and copies a resource's newest
 * profile picture paths into its stored entry. The network calls are suspend functions, while
 * syncResourcePicture blocks its thread on downloadFilesForResource and then writes to Realm in
 * one transaction. Each call counts as successful only when both the HTTP status and the Fuel
 * result succeed.
 */
package de.velnenia.scaffolding.app.network

import android.os.Looper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.awaitResponseResult
import com.github.kittinunf.fuel.core.deserializers.ByteArrayDeserializer
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.resourceadministration.CreateEditResourceViews
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

suspend fun downloadAndPersistResources(): ApiResponse<List<ResourceEntry>> {
    val (_, response, result) = Fuel.get("/v1/vehicles/select/all").awaitJson()
    when {
        response.isSuccessful && result is Result.Success -> {
            // Each JSON object in the returned array becomes one ResourceEntry.
            val realmResources = result.value.toArrayWithJsonObjects()
                .map { ResourceEntry.fromJson(it) }
            // The list is stored before it is returned, so callers get exactly the entries now
            // held in Realm.
            realmResources.insertOrUpdateAllAwait()
            return ApiResponse.success(realmResources)
        }
        else -> return ApiResponse.error()
    }
}

suspend fun postModifiedResource(view: CreateEditResourceViews, modifiedEntry: ResourceEntry) : Boolean {
    val payload = ResourceEntry.createPayload(view, modifiedEntry)
    val request = Fuel.post("/v1/vehicles/edit").body(payload)
    val deserializer = ByteArrayDeserializer()
    // The body is read as raw bytes and then ignored, because only the status and the result
    // decide success.
    val (_, response, result) = withContext(Dispatchers.IO) { request.awaitResponseResult(deserializer) }
    return response.isSuccessful && result is Result.Success
}

suspend fun postNewResource(view: CreateEditResourceViews) : CreateResourceResponse {
    val payload = ResourceEntry.createPayload(view)
    val (_, response, result) = Fuel.post("/v1/vehicles/create").body(payload).awaitJson()
    if(response.isSuccessful && result is Result.Success) {
        // If objSafe yields null, the result is Failure; otherwise the new id is read from the
        // "rnr" field.
        val rnr = result.value.objSafe()
        return if(rnr == null) {
            CreateResourceResponse.Failure
        } else {
            CreateResourceResponse.Success(rnr.getLong("rnr"))
        }
    } else {
        return CreateResourceResponse.Failure
    }
}

fun syncResourcePicture(id: Long){
    // runBlocking holds the calling thread until the download ends; a failed download gives an
    // empty list, so nothing is written.
    val data = runBlocking {  downloadFilesForResource(id) }
    // The profile picture with the highest id is the most recent one
    val latestPicture = data.filter { it.isProfilePicture }.maxByOrNull { it.id }
    if(latestPicture != null){
        // The main-thread case is only reported, and the transaction still runs afterwards.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
        }
        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction) {
                realm.executeTransaction {
                    val resourceEntry = realm.where(ResourceEntry::class.java)
                        .equalTo("id", id)
                        .findFirst()!!
                    resourceEntry.profilePictureUrl = latestPicture.filePath
                    resourceEntry.thumbPathUrl = latestPicture.thumbPath
                }
            } else {
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
            }
        }
    }
}

suspend fun downloadFilesForResource(id: Long): List<WorkingOrderFileEntry> = withContext(
    Dispatchers.IO) {
    val (_, response, result) = Fuel.get("files/rnr/$id").awaitJson()

    if (response.isSuccessful && result is Result.Success) {
        return@withContext WorkingOrderFileEntry.fromJson(result.value)
    }

    // A failed request and a resource with no files both give this empty list.
    return@withContext listOf<WorkingOrderFileEntry>()
}
