/*
 * Declares the remote source of customer lists, answering each call with an ApiResponse wrapping
 * the entries of one CustomerType.
 */
package de.velnenia.scaffolding.app.features.customer

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.rest.ApiResponse

interface CustomerApi {
    suspend fun fetchByType(type: CustomerType): ApiResponse<List<CustomerEntry>>
    suspend fun fetchByChanged(type: CustomerType): ApiResponse<List<CustomerEntry>>
}
