/*
 * Wraps the suspending employee name fetch as a plain (Long) -> CharSequence function by blocking
 * the calling thread until it returns.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.app.database.EmployeeEntry
import kotlinx.coroutines.runBlocking

internal object EmployeeNameLookup : (Long) -> CharSequence {
    private fun fetchEmployeeName(employeeId: Long) = runBlocking { EmployeeEntry.fetchNameSafe(employeeId) }
    override fun invoke(employeeId: Long) = fetchEmployeeName(employeeId)
}
