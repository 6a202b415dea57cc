/*
 * Stores and reads time-event entries in a Realm database behind the EditHoursDao interface. Reads
 * run as Realm queries on the main dispatcher, and the results are then filtered in Kotlin or
 * converted to a Boolean. Writes run inside executeTransactionAsync, and
 * suspendCancellableCoroutine turns its success and error callbacks into a normal return or a
 * thrown exception. Entries whose comment is "-FAKED" are left out by fetchPreviousBookings and
 * deleted by removeFakedEvents. When realm is null, reads give an empty list or false and writes
 * return without doing anything.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.network.TimeEventParams
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.equalToIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.isToday

import io.realm.Realm

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class EditHoursRealm(val realm: Realm?) : EditHoursDao {

    override suspend fun fetchPreviousBookings(event: TimeTrackEvent): List<TimeEventEntry> {
        val realm = realm ?: return emptyList()
        // The query runs on the main dispatcher, the same thread this class uses for every other
        // access to the realm instance.
        val all = withContext(Dispatchers.Main) {
            realm.where(TimeEventEntry::class.java)
                .notEqualTo("comment", "-FAKED")
                .findAllAwait()
        }
        // The entry's pnr is converted to Long so it can be compared with employeesList. Example:
        // for an event at 10:00 with employees [5], an entry for pnr 5 at 09:00 is kept, but one
        // at exactly 10:00 is dropped because the check is strictly less-than. The surviving
        // entries are sorted oldest first.
        return all?.filter {
            event.employeesList.contains(it.pnr.toLong())
        }?.filter {
            it.timestamp() < event.timestamp
        }?.sortedBy { it.timestamp() } ?: emptyList()
    }

    override suspend fun insert(vararg entrys: TimeEventEntry) {
        realm ?: return
        withContext(Dispatchers.Main) {
            // The coroutine waits until the async transaction reports back; a Realm error is
            // rethrown to the caller through resumeWithException.
            suspendCancellableCoroutine<Unit> { cancellableContinuation ->
                realm.executeTransactionAsync({
                    it.insertOrUpdate(entrys.toList())
                }, {
                    cancellableContinuation.resume(Unit)
                }, {
                    cancellableContinuation.resumeWithException(it)
                })
            }
        }
    }

    /**
     * All entries carrying the "-FAKED" marker are deleted in a single async transaction, whatever
     * their date or person.
     */
    override suspend fun removeFakedEvents() {
        realm ?: return

        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { cancellableContinuation ->
                realm.executeTransactionAsync({
                    it.where(TimeEventEntry::class.java)
                        .equalTo("comment", "-FAKED")
                        .findAll()
                        .deleteAllFromRealm()
                }, {
                    cancellableContinuation.resume(Unit)
                }, {
                    cancellableContinuation.resumeWithException(it)
                })
            }
        }
    }

    /**
     * Entries are matched on the day (formatted as DisplayOption.ServerDay) and on pnr, then
     * ordered by start. ktr and aanr only reach the query when they parse as Int, because
     * toIntOrNull turns anything else into null.
     */
    override suspend fun getHoursForParams(params: TimeEventParams) =
        withContext(Dispatchers.Main) {
            val realm = realm
            // If realm is null the whole chain yields null, and orEmpty turns that into an empty
            // list.
            realm?.where(TimeEventEntry::class.java)
                ?.equalTo("date", params.date.convert(DisplayOption.ServerDay))
                ?.equalToIfNotNull("project", params.ktr?.toIntOrNull())
                ?.equalToIfNotNull("wo", params.aanr?.toIntOrNull())
                ?.equalTo("pnr", params.pnr)
                ?.let {
                    // Only "TimeTrackEvent" entries when approved ones are excluded; otherwise
                    // entries of both origins are returned.
                    if (params.excludeApproved) {
                        it.equalTo("origin", "TimeTrackEvent")
                    } else {
                        it
                    }
                }
                ?.sort("start")
                ?.awaitAll().orEmpty()
        }

    override suspend fun hasBookedForBookable(entity: BookableEntity): Boolean =
        withContext(Dispatchers.Main) {
            // A WoBookable is matched on both project and wo, a ProjectBookable on project alone.
            // Any other bookable type gives false without running a query.
            val bookings = when (entity) {
                is WoBookable -> {
                    val realm = realm ?: return@withContext false
                    val query = realm.where(TimeEventEntry::class.java)
                        .equalTo("project", entity.ktr)
                        .equalTo("wo", entity.aanr)
                    query.awaitAll()
                }
                is ProjectBookable -> {
                    val realm = realm ?: return@withContext false
                    val query = realm.where(TimeEventEntry::class.java)
                        .equalTo("project", entity.ktr)
                    query.awaitAll()
                }
                else -> return@withContext false
            }

            // Only bookings whose local date-time is today count; an entry with no convertible
            // date-time is treated as not today.
            bookings?.filter {
                it.toLocalDateTime()?.isToday() ?: false
            }?.orNullIfEmpty() != null
        }

    override suspend fun removeEvents(vararg entries: TimeEventEntry) {
        val realm1 = realm ?: return
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { cancellableContinuation ->
                realm1.executeTransactionAsync({
                    val query = it.where(TimeEventEntry::class.java)
                    // The entries are matched by id, so the stored rows with these ids are deleted
                    // in one transaction, not the passed objects themselves.
                    val ids = entries.map {
                        it.id
                    }.toTypedArray()
                    query.`in`("id", ids).findAll().deleteAllFromRealm()
                }, {
                    cancellableContinuation.resume(Unit)
                }, {
                    cancellableContinuation.resumeWithException(it)
                })
            }
        }
    }

}
