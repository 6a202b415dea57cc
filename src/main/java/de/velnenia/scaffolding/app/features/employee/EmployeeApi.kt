/*
 * Declares suspending calls against the employee endpoint under PATH to fetch all entries, create
 * one and update one, each returning an ApiResponse.
 */
package de.velnenia.scaffolding.app.features.employee

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.network.CreateEmployeeResponse
import de.velnenia.scaffolding.app.rest.ApiResponse

interface EmployeeApi {
    companion object {
        const val PATH = "v3/employees"
    }

    suspend fun fetchAll(): ApiResponse<List<EmployeeEntry>>
    suspend fun post(entry: EmployeeEntry): ApiResponse<CreateEmployeeResponse>
    suspend fun put(entry: EmployeeEntry): ApiResponse<Unit>
}
