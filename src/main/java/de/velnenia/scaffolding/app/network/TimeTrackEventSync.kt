/*
 * Uploads the default Realm's unsynced time-track events to the server one at a time, oldest
 * first, and marks each accepted event as synced locally. Realm reads and writes run on the main
 * dispatcher, and each upload is a Fuel PUT awaited as a coroutine. Processing stops at the first
 * failed request, so that event and every later one stay unsynced. The returned
 * UploadedTimeTrackEvents says whether anything went up and whether every pending event did.
 */
package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResponseResult
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.logWarning
import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

suspend fun AddEditHoursRepository.uploadTimeTrackEvents(): UploadedTimeTrackEvents {
    val events = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            realm.where(TimeTrackEvent::class.java).equalTo("synced", false).sort("timestamp", Sort.ASCENDING)
                .awaitAll()
        }
    }
    // With nothing pending the result counts as complete, so uploadedAllPossible is true even
    // though uploadedAnything is false.
    if (events.isEmpty()) {
        return UploadedTimeTrackEvents(
            uploadedAnything = false,
            uploadedAllPossible = true,
            events = listOf()
        )
    }
    return with(events) {
        val uploadedEvents = arrayListOf<TimeTrackEvent>()
        var processedCount = 0
        // Events go in ascending timestamp order, so a break leaves only the failed event and
        // later ones pending.
        for (event in this) {
            val previousBookings = fetchPreviousBookings(event)
            // The awaited value is Fuel's request, response and result triple, and the if-branch
            // acts on the Boolean the with block returns.
            if (with(Fuel.put("/v2/hours/state").body(event.toJson(previousBookings)).awaitByteArrayResponseResult()) {
                    // Success needs both a successful HTTP status and a Success result, and
                    // failing either one counts as a failed upload.
                    if (second.isSuccessful && third is Result.Success) {
                        uploadedEvents.add(event)
                        withContext(Dispatchers.Main) {
                            Realm.getDefaultInstance().use { realm ->
                                // Mark the stored copy as synced, then delete any unsynced copies still left
                                realm.where(TimeTrackEvent::class.java).equalTo("timestamp", event.timestamp)
                                    .equalTo("state", event.state)
                                    .equalTo("synced", false)
                                    .awaitFirst()?.apply {
                                        // Only the first unsynced copy with the same timestamp and
                                        // state is flipped to synced.
                                        synced = true
                                        insertOrUpdateAwait(realm)
                                    }
                                withContext(Dispatchers.Main) {
                                    // Bridges Realm's async transaction callbacks into the
                                    // coroutine, so a failed delete is rethrown here instead of
                                    // being lost.
                                    suspendCancellableCoroutine<Unit> { continuation ->
                                        realm.executeTransactionAsync({
                                            // Removes any unsynced duplicates of the same
                                            // timestamp and state that remain, leaving the copy
                                            // just marked synced.
                                            it.where<TimeTrackEvent>().equalTo("timestamp", event.timestamp)
                                                .equalTo("state", event.state).equalTo("synced", false)
                                                .findAll().deleteAllFromRealm()
                                        }, {
                                            continuation.resume(Unit)
                                        }, {
                                            continuation.resumeWithException(it)
                                        })
                                    }
                                }
                            }
                        }
                        true
                    } else {
                        logWarning("Hours state upload canceled because a POST failed!")
                        // Returning false makes the loop break, so no later event is sent in this
                        // call.
                        false
                    }
                }
            ) {
                // Increments only on success, so it always equals uploadedEvents.size.
                processedCount += 1
            } else {
                break
            }
        }
        // Both non-zero branches build the same result, so with 3 pending events and 2 accepted,
        // uploadedAnything is true, uploadedAllPossible is false and 2 events are returned.
        when (processedCount) {
            0 -> UploadedTimeTrackEvents(
                uploadedAnything = false,
                uploadedAllPossible = false,
                events = listOf()
            )
            1 -> UploadedTimeTrackEvents(
                uploadedAnything = true,
                uploadedAllPossible = processedCount == this.size,
                events = uploadedEvents
            )
            else -> UploadedTimeTrackEvents(
                uploadedAnything = true,
                uploadedAllPossible = processedCount == this.size,
                events = uploadedEvents
            )
        }
    }
}
