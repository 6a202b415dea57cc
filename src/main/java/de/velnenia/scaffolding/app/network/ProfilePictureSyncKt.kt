package de.velnenia.scaffolding.app.network

import android.app.Activity
import android.net.Uri
import android.content.Context

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.toJson

import de.velnenia.scaffolding.app.database.ProfilePictureEntry
import de.velnenia.scaffolding.app.features.files.FileApi
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.FileUtils
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.awaitJson

import io.realm.Realm

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.use

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

private suspend fun downloadProfilePicture(userId: Long): ApiResponse<ProfilePictureEntry?> {
    val (_, response, result) = Fuel.get("user/$userId/files").awaitJson()

    return if (response.isSuccessful && result is Result.Success) {
        // upld_time is compared as a string, so the newest wins only if its format sorts
        // lexicographically; on equal times the earlier file is kept, and no profile_picture file
        // gives a success with null; a failed request gives an error.
        val files = result.value.toArrayWithJsonObjects()

        // Filter files by file_cat 'profile_picture' and get the latest one (upld_time highest)
        ApiResponse.success(files
            .filter { file -> file.getString("file_cat") == "profile_picture" }
            .reduceOrNull { current, other -> if (current.getString("upld_time") < other.getString("upld_time")) other else current }
            ?.let { ProfilePictureEntry.pictureFromJson(it, userId) })
    } else {
        ApiResponse.error()
    }
}

/**
 * Tries to upload any pictures in the database, which are flagged with [ProfilePictureEntry.synced] false.
 *
 * @param entryUploadCrud
 * Instance for uploading the files.
 *
 * @param realm
 * Instance of [Realm], preferably created in the same sync thread via [Realm.use].
 */
private suspend fun postUnsyncedPictures(entryUploadCrud: FilesRepository, realm: Realm) {
    val unsyncedPictures =
        realm.where(ProfilePictureEntry::class.java)
            .equalTo("synced", false)
            .awaitAll()

    // Iterate over all pictures, which are not synced and upload them one by one
    unsyncedPictures.forEach { picture ->
        when (val response = uploadProfilePicture(picture, entryUploadCrud)) {
            is ProfilePictureResponse.Success -> {
                // Failed uploads keep synced false, so the next sync queries them again.
                picture.fid = response.fid
                picture.path = Uri.parse(response.path)
                picture.synced = true
            }
            else -> {}
        }
    }

    // Writes back every queried entry, including the unchanged failed ones.
    unsyncedPictures.insertOrUpdateAllAwait(realm)
}

/**
 * Uploads a single profile picture and returns its [ProfilePictureResponse].
 */
private suspend fun uploadProfilePicture(
    entry: ProfilePictureEntry,
    entryUploadCrud: FilesRepository
): ProfilePictureResponse {
    val params = entry.toMultipartParams()

    val uploadParams = FileApi.UploadParams.PlainParams(params)
    // The target path comes from the entry's pnr, not its fid.
    val uploadResponse = entryUploadCrud.uploadFileAwait(entry.path, uploadParams, FileApi.profilePicturePath(entry.pnr))

    val response = when (uploadResponse) {
        is ApiResponse.Success -> {
            val body = uploadResponse.body
            // A success status without a body still counts as a failure.
            if (body == null) {
                ProfilePictureResponse.Failure
            } else {
                val fid = body.getLong("fid")
                val path = body.getString("file_path")
                ProfilePictureResponse.Success(
                    fid = fid,
                    path = path
                )
            }
        }
        is ApiResponse.Error -> ProfilePictureResponse.Failure
    }

    // Delete the local file only after a successful upload; a failed one keeps it for the retry
    if (response is ProfilePictureResponse.Success) FileUtils.deleteUris(entry.path)

    return response
}

suspend fun deleteProfilePicture(entry: ProfilePictureEntry): Boolean {
    val body = jsonObject(
        "fid" to entry.fid.toJson()
    )

    val (_, response, result) = Fuel.delete("files/delete").body(body).awaitJson()

    // When the server delete fails, the local entry is kept so the state still matches the server.
    if (!response.isSuccessful || result !is Result.Success) {
        return false
    }

    // Delete entry from realm after deleting it from server
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realmBg ->
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    realmBg.executeTransactionAsync(
                        { realm ->
                            val pictures = realm.where(ProfilePictureEntry::class.java)
                                .equalTo("pnr", entry.pnr)
                                .equalTo("fid", entry.fid)
                                .findAll()

                            pictures.deleteAllFromRealm()
                        },
                        { continuation.resume(Unit) },
                        { error -> continuation.resumeWithException(error) }
                    )
                }
            }
        }
    }

    // True only if the server's response array has entries; an empty array still deletes the local
    // entry and returns false.
    return result.value.toArrayWithJsonObjects().isNotEmpty()
}

/**
 * Saves the picture and starts a sync of the own profile picture.
 */
suspend fun persistPictureAndSync(entry: ProfilePictureEntry, activity: Activity) {
    // Stored before the sync starts so the sync finds the new entry.
    entry.insertOrUpdateAwait()

    val syncType = SyncAdapter.SyncType.OwnProfilePicture
    activity.sync(syncType)
}

/**
 * Syncs pending profile pictures to and from the server in the given [userIds] list.
 *
 * Pictures saved in RealmDatabase with [ProfilePictureEntry.synced] false will be uploaded
 * via [FilesRepository]. Afterwards the latest picture of each user without an unsynced one is
 * downloaded, the pictures of users without one on the server are deleted.
 */
suspend fun syncProfilePictures(context: Context, filesRepository: FilesRepository, userIds: LongArray) {
    // Upload first then download to get the new one from server
    withContext(Dispatchers.Main) {
        // The Realm lives on Main because executeTransactionAsync needs a Realm on a looper
        // thread; use closes it only after every user has been processed.
        Realm.getDefaultInstance().use { realmBg ->
            postUnsyncedPictures(filesRepository, realmBg)

            // Download the latest profile picture of each user
            userIds.forEach { userId ->
                // A picture whose upload failed stays unsynced for the next sync's retry, not replaced or deleted
                if (realmBg.where(ProfilePictureEntry::class.java).equalTo("pnr", userId).equalTo("synced", false).count() > 0) return@forEach
                val result = downloadProfilePicture(userId)
                // A failed request skips the user, so the local pictures stay.
                if (result is ApiResponse.Error) return@forEach
                when (val picture = result.bodyOrNull) {
                    // A user with no profile picture on the server has all local pictures removed.
                    null -> deleteUserPictures(realmBg, userId)
                    else -> picture.insertOrUpdateAwait(realmBg)
                }
            }

            // Sent once, after uploads, downloads and deletions for all users are done.
            context.notifyChange(Contract.ProfilePictureUri)
        }
    }
}

/**
 * Deletes all pictures assigned to the [userId].
 */
private suspend fun deleteUserPictures(realmBg: Realm, userId: Long) {
    // Runs on Main so the transaction starts on the thread that owns realmBg.
    withContext(Dispatchers.Main) {
        suspendCancellableCoroutine<Unit> { continuation ->
            realmBg.executeTransactionAsync(
                { realm ->
                    realm.where(ProfilePictureEntry::class.java)
                        .equalTo("pnr", userId)
                        .findAll()
                        .deleteAllFromRealm()
                },
                { continuation.resume(Unit) },
                { error -> continuation.resumeWithException(error) }
            )
        }
    }
}
