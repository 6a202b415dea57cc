/*
 * Declares reads of stored principals: a list, the current one, and a lookup by principal and
 * external URL.
 */
package de.velnenia.scaffolding.app.features.principal

import de.velnenia.scaffolding.app.database.PrincipalEntry

interface PrincipalDao {

    suspend fun fetchAllWithPnr(): List<PrincipalEntry>

    suspend fun fetchCurrentPrincipal(): PrincipalEntry?

    suspend fun fetchPrincipal(principal: String, externalUrl: String): PrincipalEntry?
}
