/*
 * Declares storage access for employee entries: inserting them, reading active ones either once or
 * as observable LiveData, looking them up by pnr, resolving names and listing all entries sorted.
 */
package de.velnenia.scaffolding.app.features.employee

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.EmployeeEntry

interface EmployeeDao {
    suspend fun insertAwait(vararg entries: EmployeeEntry)

    suspend fun fetchActiveEmployees(): List<EmployeeEntry>

    fun fetchActiveEmployeesLive(): LiveData<List<EmployeeEntry>>

    suspend fun fetchById(pnr: Long): EmployeeEntry?

    suspend fun fetchByPnrs(vararg pnrs: Long): List<EmployeeEntry>

    suspend fun fetchNamesSafe(vararg pnrs: Long): List<String>

    suspend fun fetchNameForChatSafe(pnr: Long): String

    suspend fun fetchAllSorted(): List<EmployeeEntry>
}
