package de.velnenia.scaffolding.app.features.employee

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.employeeadministration.EmployeeFilter
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.filterBySearch
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toDate
import org.koin.dsl.module
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren

class EmployeeRepository(private val dao: EmployeeDao, private val api: EmployeeApi) {
    /**
     Fetch all employees, filtered by the current [filter] options and the search [query].

     Return a [LiveData] object emitting [Resource] instances with lists of employees.
     Coroutines still running in [scope] are cancelled first.

     1. Initially, emit a loading resource.
     2. Filter the cached entries. If [cachedOnly] is set, emit them as a success resource and stop,
        otherwise emit them as a loading resource.
     3. Fetch all entries from the API & store them in the cache. If this fails, emit an error resource.
     4. Retrieve the complete list of sorted entries and post it as a new success resource.
     */
    fun fetchEmployees(
        cachedOnly: Boolean,
        query: String,
        filter: EmployeeFilter,
        scope: CoroutineScope,
    ): LiveData<Resource<List<EmployeeEntry>>> {
        // Cancels the children of the scope's job so that coroutines an earlier call started in
        // this scope stop before this one emits.
        scope.coroutineContext.cancelChildren()
        return liveData(scope.coroutineContext) {
            emit(Resource.loading())

            val cachedEmployees = filterEmployees(dao.fetchAllSorted(), filter, query)

            if (cachedOnly) {
                emit(Resource.success(cachedEmployees))
                return@liveData
            }

            // Cached entries go out as loading data while the network call runs.
            emit(Resource.loading(cachedEmployees))

            val response = api.fetchAll()

            if (response !is ApiResponse.Success) {
                // Any response that is not a Success is cast to Error, so another ApiResponse
                // subtype would throw ClassCastException here. The cached list goes with the error
                // so it stays displayable.
                emit(Resource.error(cachedEmployees, (response as ApiResponse.Error).message))
                return@liveData
            }

            insertAll(response.body)
            // Reads back from the DAO instead of using response.body, so the result is sorted and
            // filtered the same way as the cached list.
            emit(Resource.success(filterEmployees(dao.fetchAllSorted(), filter, query)))
        }
    }

    private fun filterEmployees(
        employees: List<EmployeeEntry>,
        filter: EmployeeFilter,
        searchString: String,
    ): List<EmployeeEntry> {
        // The filters are combined with AND, so their order does not change the result.
        val remainingEntries = employees.filterByValidity(filter.validity)
            .filterByProfessions(filter.professions)
            .filterByBusinessUnits(filter.businessUnits)

        return remainingEntries.filterBySearch(searchString, EmployeeEntry::searchRepr)
    }

    // Entries without a parseable expiry date count as valid
    private fun List<EmployeeEntry>.filterByValidity(validity: String): List<EmployeeEntry> {
        // Validity is compared with localized string resources, and any other value leaves the
        // list unfiltered.
        return when (validity) {
            R.string.valid.s() -> filter { it.validUntil.orNullIfBlank()?.toDate(DisplayOption.ServerDay)?.isAfterNow ?: true }
            // A blank or unparseable date is never counted as invalid.
            R.string.invalid.s() -> filter { it.validUntil.orNullIfBlank()?.toDate(DisplayOption.ServerDay)?.isBeforeNow ?: false }
            else -> this
        }
    }

    private fun List<EmployeeEntry>.filterByProfessions(professions: List<String>): List<EmployeeEntry> {
        return when {
            // An empty list means no filter, not "match nothing". The same holds for business
            // units.
            professions.isNotEmpty() -> filter { it.profession in professions }
            else -> this
        }
    }

    private fun List<EmployeeEntry>.filterByBusinessUnits(businessUnits: List<String>): List<EmployeeEntry> {
        return when {
            businessUnits.isNotEmpty() -> filter { it.businessUnit in businessUnits }
            else -> this
        }
    }

    suspend fun sync() {
        val response = api.fetchAll()

        // A failed fetch is ignored and the cache stays unchanged.
        if (response !is ApiResponse.Success) {
            return
        }

        insertAll(response.body)
    }

    suspend fun createEmployee(entry: EmployeeEntry) = api.post(entry)

    suspend fun editEmployee(editedEmployee: EmployeeEntry) = api.put(editedEmployee)

    suspend fun fetchAllActive() = dao.fetchActiveEmployees()

    fun fetchAllActiveLive() = dao.fetchActiveEmployeesLive()

    suspend fun fetchById(id: Long) = dao.fetchById(id)

    suspend fun fetchByPnrs(pnrs: LongArray) = dao.fetchByPnrs(*pnrs)

    suspend fun fetchNameForChatAwait(pnr: Long) = dao.fetchNameForChatSafe(pnr)

    /**
     * Returns null when no name is found for pnr.
     */
    suspend fun fetchNameSafe(pnr: Long) = dao.fetchNamesSafe(pnr).firstOrNull()

    suspend fun fetchNamesSafe(pnr: LongArray) = dao.fetchNamesSafe(*pnr)

    private suspend fun insertAll(employees: List<EmployeeEntry>) {
        dao.insertAwait(*employees.toTypedArray())
    }

    companion object {
        val module = module {
            single {
                EmployeeRepository(
                    dao = EmployeeDaoRealm(realm = get()),
                    api = EmployeeApiFuel,
                )
            }
        }
    }
}
