/*
 * Wraps the contact-event HTTP calls made with Fuel and mirrors their results in the default
 * Realm. Create, list and edit send blocking requests. On success they check for a main-thread
 * caller and an open transaction, then write in a synchronous transaction. A failed request
 * returns a negative result and leaves the database untouched. Delete runs on the IO dispatcher,
 * then removes the local row through an async Realm transaction on the main thread and suspends
 * until it completes. The file helpers store downloaded entries with insertOrUpdateAll and reduce
 * upload results to file IDs.
 */
package de.velnenia.scaffolding.app.network

import android.content.Context
import android.net.Uri
import android.os.Looper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAll
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.Realm
import io.realm.kotlin.where
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Creates a new contactEvent on the server and stores it in the db.
 */
@Deprecated("use com.github.kittinunf.fuel.coroutines.awaitObjectResult() instead")
fun createContactEvent(event: ContactEventEntry): Pair<Boolean, Long> {
    val json = event.toJson()
    val (_, httpResponse, result) = Fuel.post("/v1/contactevents")
        .body(json).responseJson()
    // A non-2xx status or a body that fails to parse as JSON both count as failure, and -1 stands
    // for no created event.
    if (!httpResponse.isSuccessful || result !is Result.Success) {
        return false to -1
    }
    val jsonObject = result.value.objSafe()
    // A non-object body or a missing ContactEventID also gives false to -1. The server-assigned ID
    // is copied into event before the insert, so the stored row carries it.
    val contactEventId = jsonObject?.getLong("ContactEventID") ?: return false to -1
    event.id = contactEventId

    // This only reports the main-thread case; the transaction still runs on the calling thread.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
    }
    // use closes the Realm instance after the block. When a write transaction is already open, the
    // insert is skipped and only reported.
    Realm.getDefaultInstance().use { realm ->
        if (!realm.isInTransaction) {
            realm.executeTransaction {
                realm.insert(event)
            }
        } else {
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }

    // For example, a response of {"ContactEventID": 42} returns true to 42.
    return true to contactEventId
}

/**
 * Downloads all contactEvents and replaces the stored ones in db
 */
@Deprecated("use com.github.kittinunf.fuel.coroutines.awaitObjectResult() instead")
fun downloadAndPersistContactEvents(): List<ContactEventEntry> {
    val (_, httpResponse, result) = Fuel.get("/v1/contactevents")
        .responseJson()
    if (!httpResponse.isSuccessful || result !is Result.Success) {
        return emptyList()
    }
    val newContactEvents = with(result.value) {
        // Entries with a blank startDate are dropped before storing, so they never reach the
        // database or the returned list.
        toArrayWithJsonObjects().map { ContactEventEntry.fromJson(it) }.filterNot { it.startDate.isBlank() }
    }

    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
    }
    Realm.getDefaultInstance().use { realm ->
        if (!realm.isInTransaction) {
            realm.executeTransaction {
                // Delete-all and insert share one transaction, so other readers see either the old
                // set or the complete new one.
                realm.where(ContactEventEntry::class.java).findAll().deleteAllFromRealm()
                realm.insert(newContactEvents)
            }
        } else {
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }

    return newContactEvents
}

fun downloadFilesForContactEvent(contactEventId: Long): List<WorkingOrderFileEntry>? {
    val (_, httpResponse, result) = Fuel.get("files/ktnr/$contactEventId")
        .responseJson()
    // Returns null on failure, which callers can tell apart from an empty file list. On success
    // the parsed entries are upserted before they are returned.
    return if (httpResponse.isSuccessful && result is Result.Success) {
        WorkingOrderFileEntry.fromJson(result.value).also {
            it.insertOrUpdateAll()
        }
    } else {
        null
    }
}

@Deprecated("use com.github.kittinunf.fuel.coroutines.awaitObjectResult() instead")
fun editContactEvent(event: ContactEventEntry): Boolean {
    val json = event.toJson()
    // The PUT targets the event's existing id, and the local copy is upserted only after the
    // server accepts the change.
    val (_, httpResponse, result) = Fuel.put("/v1/contactevents/${event.id}")
        .body(json).responseJson()
    if (!httpResponse.isSuccessful || result !is Result.Success) {
        return false
    }

    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
    }
    Realm.getDefaultInstance().use { realm ->
        if (!realm.isInTransaction) {
            realm.executeTransaction {
                realm.insertOrUpdate(event)
            }
        } else {
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }

    return true
}

suspend fun uploadContactEventFiles(uris: List<Uri>, contactEventId: Long, context: Context, filesRepository: FilesRepository): List<Long> {
    val uploadFileInfo = UploadFileInfo.getForRelKeys(RelKeys.forContactEvent(contactEventId))
    // Any upload result other than Success maps to an empty list of file IDs.
    return when (val result = uploadFilesWithoutDialog(context, uploadFileInfo, uris, filesRepository)) {
        is FileUploadResult.Success -> {
            result.fids
        }
        else -> {
            emptyList()
        }
    }
}

@Deprecated("use com.github.kittinunf.fuel.coroutines.awaitObjectResult() instead")
suspend fun deleteContactEvent(event: ContactEventEntry): Boolean = withContext(Dispatchers.IO) {
    // awaitJson suspends here on the IO dispatcher. A failure returns false and keeps the local
    // copy.
    val (_, httpResponse, result) = Fuel.delete("contactevents/${event.id}").awaitJson()
    if (!httpResponse.isSuccessful || result !is Result.Success) {
        return@withContext false
    }

    // The async transaction needs a looper thread, so the local copy is deleted on the main thread
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            withContext(Dispatchers.Main) {
                // Bridges the transaction callbacks: success resumes with Unit and an error is
                // rethrown to the caller, so use closes the Realm only after the async transaction
                // has finished.
                suspendCancellableCoroutine<Unit> { continuation ->
                    realm.executeTransactionAsync(
                        {
                            // Matches by the name of the id property, so every local row with the
                            // event's id is removed.
                            it.where<ContactEventEntry>()
                                .equalTo(ContactEventEntry::id.name, event.id)
                                .findAll()
                                .deleteAllFromRealm()
                        },
                        { continuation.resume(Unit) },
                        { continuation.resumeWithException(it) }
                    )
                }
            }
        }
    }

    // Reached only after both the server deletion and the local deletion have succeeded.
    true
}
