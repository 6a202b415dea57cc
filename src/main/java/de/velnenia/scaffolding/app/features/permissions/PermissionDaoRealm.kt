/*
 * Loads all permission groups from an optional Realm, running the query on the main dispatcher.
 */
package de.velnenia.scaffolding.app.features.permissions

import de.velnenia.scaffolding.app.database.PermissionGroup
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PermissionDaoRealm(val realm: Realm?) : PermissionDao {

    override suspend fun fetchAll(): List<PermissionGroup> = withContext(Dispatchers.Main) {
        // When realm or the query result is null, an empty list is returned instead.
        realm?.where(PermissionGroup::class.java)?.awaitAll() ?: emptyList()
    }
}
