/*
 * Reads and writes working order entries in a Realm database. Private helpers build RealmQuery
 * objects that filter by apiState, persistState, date, staff membership or an id prefix of the
 * form "<projectNo>-". Public methods run these queries either as LiveData or as suspending
 * one-shot reads, most of them switched to Dispatchers.Main first. Writes go through
 * executeTransactionAsync wrapped in suspendCancellableCoroutine, so the caller resumes after the
 * transaction succeeds and gets the transaction's exception if it fails. The Realm can be null,
 * and the methods that check for this return an empty result or do nothing.
 */
package de.velnenia.scaffolding.app.features.workingOrder

import androidx.lifecycle.LiveData

import livedata.EmptyLiveData

import de.velnenia.scaffolding.app.database.PERSIST_STATE
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.documentation.NOT_SET
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.toDate
import de.velnenia.scaffolding.app.utilities.todayUtc
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitCount
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.beginsWithIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.equalTo
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.findFirstLiveData

import io.realm.Realm
import io.realm.RealmQuery
import io.realm.kotlin.oneOf

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import org.joda.time.DateTime

/**
 * The Realm is nullable, so every query builder chains with safe calls and yields a null query
 * when there is no Realm.
 */
class WorkingOrderDaoRealm(val realm: Realm?) : WorkingOrderDao {

    /**
     * Matches entries whose apiState equals the constant of any of the given states, so several
     * states can be combined in one query.
     */
    private fun queryByApiStates(vararg states: WorkingOrderEntryApiState): RealmQuery<WorkingOrderEntry>? {
        return realm?.where(WorkingOrderEntry::class.java)?.oneOf(
            "apiState",
            states.map { it.constant }.toTypedArray()
        )
    }

    /**
     * Planned entries that are still shown; queryToday adds a date condition on top of the same
     * two filters.
     */
    private fun queryPlannedVisible(): RealmQuery<WorkingOrderEntry>? {
        return realm?.where(WorkingOrderEntry::class.java)
            ?.equalTo("apiState", WorkingOrderEntryApiState.planned.constant)
            ?.equalTo("persistState", PERSIST_STATE.SHOW.constant)
    }

    /**
     * Compares the date field with the value convert gives for DisplayOption.ServerDay, the same
     * form that getByFilter parses back with toDate.
     */
    private fun queryByDate(date: DateTime): RealmQuery<WorkingOrderEntry>? {
        return realm?.where(WorkingOrderEntry::class.java)?.equalTo(
            "date",
            date.convert(DisplayOption.ServerDay)
        )
    }

    private fun queryVisible(): RealmQuery<WorkingOrderEntry>? {
        return realm?.where(WorkingOrderEntry::class.java)
            ?.equalTo("persistState", PERSIST_STATE.SHOW.constant)
    }

    // Entries where the current user is listed as preplanned or active staff
    private fun <T> filterByStaff(realmQuery: RealmQuery<T>): RealmQuery<T> =
        realmQuery.beginGroup()
            .contains("preplannedStaff", "|${Prefs.pnr}|").or()
            .contains("activeStaff", "|${Prefs.pnr}|").endGroup()


    /**
     * Visible entries in any apiState other than planned, which is the complement of the apiState
     * condition in queryPlannedVisible.
     */
    private fun queryExternal(): RealmQuery<WorkingOrderEntry>? {
        return realm?.where(WorkingOrderEntry::class.java)
            ?.notEqualTo("apiState", WorkingOrderEntryApiState.planned.constant)
            ?.equalTo("persistState", PERSIST_STATE.SHOW.constant)
    }

    /**
     * The staff group is added before the apiState condition, and filterByStaff wraps its OR in a
     * group. That keeps the OR from taking in the persistState and apiState conditions. With pnr
     * 12, a staff field that contains "|12|" matches, but "|123|" does not, because of the pipe
     * delimiters.
     */
    private fun queryMine(): RealmQuery<WorkingOrderEntry>? {
        return realm?.where(WorkingOrderEntry::class.java)
            ?.equalTo("persistState", PERSIST_STATE.SHOW.constant)?.let {
                filterByStaff(it).equalTo("apiState", WorkingOrderEntryApiState.planned.constant)
            }
    }

    /**
     * todayUtc is read when the query is built, so a LiveData from getWorkingOrdersTodayLive keeps
     * the day on which it was created.
     */
    private fun queryToday(): RealmQuery<WorkingOrderEntry>? {
        return realm?.where(WorkingOrderEntry::class.java)
            ?.equalTo("persistState", PERSIST_STATE.SHOW.constant)
            ?.equalTo("apiState", WorkingOrderEntryApiState.planned.constant)
            ?.equalTo(
                "date",
                todayUtc.convert(DisplayOption.ServerDay)
            )
    }

    /**
     * Matches by id prefix: projectId 42 matches "42-7" but not "420-1", because of the trailing
     * dash. Unlike most reads here, this one runs on the caller's dispatcher.
     */
    override suspend fun getExternalForProject(projectId: Long): List<WorkingOrderEntry> = queryExternal()?.beginsWith("id", "$projectId-")?.awaitAll() ?: emptyList()
    override suspend fun getForDate(date: DateTime): List<WorkingOrderEntry> = queryByDate(date)?.awaitAll() ?: emptyList()
    /**
     * In the else branch the null check smart-casts realm. The trailing elvis covers a null from
     * findAllAwait.
     */
    override suspend fun getAllByProject(projectNo: Long): List<WorkingOrderEntry> = if (realm == null) emptyList() else {
        withContext(Dispatchers.Main) { realm.where(WorkingOrderEntry::class.java).beginsWith("id", "$projectNo-").findAllAwait() }
    } ?: emptyList()

    /**
     * No elvis here, so a null query is handled entirely by findAllLiveData on a nullable
     * receiver.
     */
    override fun getAllByProjectLive(projectId: Long): LiveData<List<WorkingOrderEntry>> = realm?.where(WorkingOrderEntry::class.java)?.beginsWith("id", "$projectId-").findAllLiveData()
    override fun getAllFinishedLive(): LiveData<List<WorkingOrderEntry>> = queryByApiStates(WorkingOrderEntryApiState.finished).findAllLiveData()
    override fun getAllExternalNotFinishedWorkingOrdersLive(): LiveData<List<WorkingOrderEntry>> = queryPlannedVisible().findAllLiveData()
    override fun getAllOpenLive(): LiveData<List<WorkingOrderEntry>> = queryByApiStates(WorkingOrderEntryApiState.recorded, WorkingOrderEntryApiState.preplanned, WorkingOrderEntryApiState.planned).findAllLiveData()
    /**
     * Unfiltered, so it includes entries whose persistState is not SHOW.
     */
    override fun getAllLive(): LiveData<List<WorkingOrderEntry>> = realm?.where(WorkingOrderEntry::class.java)?.findAllLiveData() ?: EmptyLiveData.create()
    override fun getForDateLive(date: DateTime): LiveData<List<WorkingOrderEntry>> = queryByDate(date).findAllLiveData()
    override fun getWorkingOrdersMineLive(): LiveData<List<WorkingOrderEntry>> = queryMine().findAllLiveData()
    override fun getWorkingOrdersTodayLive(): LiveData<List<WorkingOrderEntry>> = queryToday().findAllLiveData()
    /**
     * Returns null either when no entry has this id or when there is no Realm.
     */
    override suspend fun getById(workingOrderId: String): WorkingOrderEntry? = realm?.where(WorkingOrderEntry::class.java)?.equalTo("id", workingOrderId)?.awaitFirst()
    override suspend fun getExternal(): List<WorkingOrderEntry> = withContext(Dispatchers.Main) {
        queryExternal()?.awaitAll() ?: emptyList()
    }

    /**
     * An entry counts as linked when its scaffoldListNo equals jobNo and its id starts with the
     * project prefix.
     */
    override suspend fun getLinkedToScaffold(projectNo: Long, jobNo: Long): List<WorkingOrderEntry> = if (realm == null) emptyList() else {
        withContext(Dispatchers.Main) {
            realm.where(WorkingOrderEntry::class.java).equalTo("scaffoldListNo", jobNo).beginsWith("id", "$projectNo-").findAllAwait()
        }
    } ?: emptyList()

    override suspend fun getAllVisible(): List<WorkingOrderEntry> = withContext(Dispatchers.Main) {
        queryVisible()?.awaitAll() ?: emptyList()
    }

    override suspend fun getWorkingOrdersMine(): List<WorkingOrderEntry> = withContext(Dispatchers.Main) {
        queryMine()?.awaitAll() ?: emptyList()
    }

    override suspend fun getWorkingOrdersToday(): List<WorkingOrderEntry> = withContext(Dispatchers.Main) {
        queryToday()?.awaitAll() ?: emptyList()
    }

    /**
     * Counts in the database instead of loading the entries, using the same query as
     * getAllExternalNotFinishedWorkingOrders.
     */
    override suspend fun fetchAllExternalNotFinishedCount(): Long = withContext(Dispatchers.Main) {
        queryPlannedVisible()?.awaitCount() ?: 0L
    }

    override suspend fun getAllExternalNotFinishedWorkingOrders(): List<WorkingOrderEntry> = withContext(Dispatchers.Main) {
        queryPlannedVisible()?.awaitAll() ?: emptyList()
    }

    override suspend fun getAllFinished(): List<WorkingOrderEntry> = withContext(Dispatchers.Main) {
        queryByApiStates(WorkingOrderEntryApiState.finished)?.awaitAll() ?: emptyList()
    }

    /**
     * The ids are copied out before the transaction because the async transaction gets its own
     * Realm instance, passed as it. The entries are then found again there by id instead of the
     * passed objects being used.
     */
    override suspend fun remove(vararg workingOrderEntry: WorkingOrderEntry) {
        withContext(Dispatchers.Main) {
            val ids = workingOrderEntry.map { it.id }.toTypedArray()
            if (realm == null) return@withContext
            withContext(Dispatchers.Main) {
                // The success callback resumes the coroutine and the error callback rethrows into
                // it. No cancellation handler is registered, so cancelling the caller does not
                // stop the transaction.
                suspendCancellableCoroutine<Unit> { continuation ->
                    realm.executeTransactionAsync(
                        { it.where(WorkingOrderEntry::class.java).oneOf("id", ids).findAll().deleteAllFromRealm() },
                        { continuation.resume(Unit) },
                        { continuation.resumeWithException(it) }
                    )
                }
            }
        }
    }

    /**
     * insertOrUpdate overwrites stored entries that have the same primary key, so calling it again
     * with the same entries replaces them rather than adding copies.
     */
    override suspend fun insert(vararg workingOrderEntry: WorkingOrderEntry) {
        withContext(Dispatchers.Main) {
            if (realm == null) return@withContext
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    realm.executeTransactionAsync(
                        { it.insertOrUpdate(workingOrderEntry.toList()) },
                        { continuation.resume(Unit) },
                        { continuation.resumeWithException(it) }
                    )
                }
            }
        }
    }

    /**
     * Linked means scaffoldListNo is neither 0 nor NOT_SET. Both values are treated as "no
     * scaffold".
     */
    override fun getAllLinkedToScaffoldForProjectLive(projectNumber: Long): LiveData<List<WorkingOrderEntry>> {
        return realm?.where(WorkingOrderEntry::class.java)
            ?.beginsWith("id", "$projectNumber-")
            ?.notEqualTo("scaffoldListNo", 0L)
            ?.notEqualTo("scaffoldListNo", NOT_SET)
            ?.findAllLiveData()
            ?: EmptyLiveData.create()
    }

    /**
     * Uses the exact complement of the scaffold condition above, with the OR grouped so that the
     * id prefix still applies to both branches.
     */
    override fun getAllNotLinkedToScaffoldForProjectLive(projectNumber: Long): LiveData<List<WorkingOrderEntry>> {
        return realm?.where(WorkingOrderEntry::class.java)
            ?.beginsWith("id", "$projectNumber-")
            ?.beginGroup()
            ?.equalTo("scaffoldListNo", 0L)
            ?.or()
            ?.equalTo("scaffoldListNo", NOT_SET)
            ?.endGroup()
            ?.findAllLiveData()
            ?: EmptyLiveData.create()
    }

    /**
     * apiState is compared using the operator the filter supplies. The project prefix is added
     * only when projectNo is set, because beginsWithIfNotNull receives null otherwise.
     */
    override suspend fun getByFilter(filter: WorkingOrderRepository.WoFilter): List<WorkingOrderEntry> = withContext(Dispatchers.Main) {
        realm?.where(WorkingOrderEntry::class.java)
            ?.equalTo("apiState", filter.state.constant, filter.filterOperator)
            ?.beginsWithIfNotNull("id", filter.projectNo?.let { "$it-" })
            ?.awaitAll() ?: emptyList()
    }.asSequence().filter {
        // The date range is checked in memory after the query, by parsing each entry's date. Both
        // ends are inclusive: a range from 1 to 3 May keeps entries on 1 and 3 May. A null
        // dateFilter keeps every entry.
        filter.dateFilter?.let { dateFilter ->
            val woDate = it.date.toDate(DisplayOption.ServerDay)
            woDate >= dateFilter.start && woDate <= dateFilter.end
        } ?: true
    }.toList()

    /**
     * Deletes every WorkingOrderEntry, including hidden ones, in a single async transaction.
     */
    override suspend fun removeAll() {
        withContext(Dispatchers.Main) {
            if (realm == null) return@withContext
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    realm.executeTransactionAsync(
                        { it.delete(WorkingOrderEntry::class.java) },
                        { continuation.resume(Unit) },
                        { continuation.resumeWithException(it) }
                    )
                }
            }
        }
    }

    /**
     * Live view of one entry by id, which may emit null. A null query is handled by
     * findFirstLiveData.
     */
    override fun getByIdLive(id: String): LiveData<WorkingOrderEntry?> = realm?.where(WorkingOrderEntry::class.java)?.equalTo("id", id).findFirstLiveData()
}
