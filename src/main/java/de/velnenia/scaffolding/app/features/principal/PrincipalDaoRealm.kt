/*
 * Queries principal entries from an optional Realm on the main dispatcher, either all entries with
 * a lastPnr value or one entry matched by principal and external URL.
 */
package de.velnenia.scaffolding.app.features.principal

import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrincipalDaoRealm(val realm: Realm?) : PrincipalDao {

    override suspend fun fetchAllWithPnr(): List<PrincipalEntry> = withContext(Dispatchers.Main) {
        realm?.where(PrincipalEntry::class.java)?.isNotNull("lastPnr")?.awaitAll()
                ?: emptyList()
    }

    /**
     * Prefs is read on each call, so a changed stored principal or URL takes effect on the next
     * lookup.
     */
    override suspend fun fetchCurrentPrincipal(): PrincipalEntry? =
            fetchPrincipal(Prefs.principal, Prefs.externalUrl)

    override suspend fun fetchPrincipal(
            principal: String,
            externalUrl: String
    ): PrincipalEntry? = withContext(Dispatchers.Main) {
        // Without a realm there is nothing to query, so null is returned.
        val r = realm ?: return@withContext null
        r.where(PrincipalEntry::class.java)
                ?.equalTo("principal", principal)
                ?.equalTo("externalUrl", externalUrl)
                ?.awaitFirst()
    }
}
