/*
 * Reads and writes EmployeeEntry objects in a Realm database keyed by pnr, offering suspend
 * lookups and an observed LiveData list. Every query switches to Dispatchers.Main before touching
 * the Realm. When the Realm is null, each method falls back to an empty list, null, an empty
 * LiveData, a fallback name or a no-op. Active-employee results are loaded unfiltered, then
 * narrowed and sorted in memory by a shared helper.
 */
package de.velnenia.scaffolding.app.features.employee

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.findFirstAwait
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import livedata.emptyLiveData
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * EmployeeDao implementation backed by Realm, with LiveData for observed queries.
 */
class EmployeeDaoRealm(val realm: Realm?) : EmployeeDao {

    /**
     * Keeps only entries whose isActive() is true, then orders them by comparing joined name
     * strings with case-sensitive String.compareTo.
     */
    private fun List<EmployeeEntry>.filterActiveEmployees(sortByFirstAndLastname: Boolean) =
        filter { it.isActive() }.sortedWith(
            if (sortByFirstAndLastname) {
                // "Anna Zeller" sorts before "Bert Adler" because the comparison starts at the
                // first name.
                Comparator { a, b -> "${a.firstName} ${a.lastName}".compareTo("${b.firstName} ${b.lastName}") }
            } else {
                // The same pair becomes "Adler Bert" and "Zeller Anna", so Bert comes first.
                Comparator { a, b -> "${a.lastName} ${a.firstName}".compareTo("${b.lastName} ${b.firstName}") }
            }
        )

    override suspend fun fetchActiveEmployees(): List<EmployeeEntry> =
        realm?.let { withContext(Dispatchers.Main) { it.where<EmployeeEntry>().findAllAwait() } }
            ?.filterActiveEmployees(true)
            ?: emptyList()

    /**
     * Each emission of the live query is filtered and sorted again, so the observed list follows
     * changes to the stored entries.
     */
    override fun fetchActiveEmployeesLive(): LiveData<List<EmployeeEntry>> =
        realm?.where<EmployeeEntry>()?.findAllLiveData()
            ?.map { it.filterActiveEmployees(true) }
            ?: emptyLiveData()

    override suspend fun fetchAllSorted(): List<EmployeeEntry> =
        realm?.let {
            withContext(Dispatchers.Main) {
                it.where<EmployeeEntry>().sort("pnr", Sort.ASCENDING).findAllAwait()
            }
        } ?: emptyList()

    /**
     * Returns null both when the Realm is null and when no entry has this pnr.
     */
    override suspend fun fetchById(id: Long): EmployeeEntry? =
        realm?.let {
            withContext(Dispatchers.Main) {
                it.where<EmployeeEntry>().equalTo("pnr", id).findFirstAwait()
            }
        }

    override suspend fun fetchByPnrs(vararg pnrs: Long): List<EmployeeEntry> =
        realm?.let {
            withContext(Dispatchers.Main) {
                it.where<EmployeeEntry>().oneOf("pnr", pnrs.toTypedArray()).findAllAwait()
            }
        } ?: emptyList()

    override suspend fun fetchNameForChatSafe(pnr: Long): String =
        realm?.let {
            withContext(Dispatchers.Main) {
                // Uses getName, not displayName, and falls back to the unknownEmployee text rather
                // than the number.
                it.where<EmployeeEntry>().equalTo("pnr", pnr).findFirstAwait()
            }
        }?.getName() ?: getAppString(R.string.unknownEmployee)

    /**
     * Returns one string per requested pnr in request order, duplicates included. A pnr with no
     * entry, or any pnr when the Realm is null, appears as its number, so 42 becomes "42".
     */
    override suspend fun fetchNamesSafe(vararg pnrs: Long): List<String> {
        val employees = realm?.let {
            withContext(Dispatchers.Main) {
                it.where<EmployeeEntry>().oneOf("pnr", pnrs.toTypedArray()).findAllAwait()
            }
        }?.associateBy { it.pnr }
        return pnrs.map { employees?.get(it)?.displayName ?: it.toString() }
    }

    /**
     * Writes all entries in one asynchronous transaction, and insertOrUpdate replaces stored
     * objects with the same primary key. The coroutine resumes from the success callback or throws
     * the error passed to the failure callback.
     */
    override suspend fun insertAwait(vararg entrys: EmployeeEntry) {
        realm ?: return
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { cont ->
                realm.executeTransactionAsync({ it.insertOrUpdate(entrys.toList()) },
                    { cont.resume(Unit) },
                    { cont.resumeWithException(it) })
            }
        }
    }
}
