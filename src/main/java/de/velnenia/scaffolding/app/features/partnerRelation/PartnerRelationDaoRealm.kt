/*
 * Reads partner relation entries from Realm on the main dispatcher. Each call opens the default
 * Realm instance, and use closes it once the query block returns.
 */
package de.velnenia.scaffolding.app.features.partnerRelation

import de.velnenia.scaffolding.app.database.PartnerRelationEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PartnerRelationDaoRealm(val realm: Realm?) : PartnerRelationDao {
    override suspend fun fetchAll(): List<PartnerRelationEntry> = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use {
            it.where<PartnerRelationEntry>().awaitAll()
        }
    }

    override suspend fun fetchById(id: String): PartnerRelationEntry? = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use {
            // Filters on the partnerId field and takes the first matching entry. The nullable
            // return type allows for no match.
            it.where<PartnerRelationEntry>()
                .equalTo("partnerId", id).awaitFirst()
        }
    }

}
