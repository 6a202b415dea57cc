/*
 * Reads every stored permission group as one list.
 */
package de.velnenia.scaffolding.app.features.permissions

import de.velnenia.scaffolding.app.database.PermissionGroup

interface PermissionDao {

    suspend fun fetchAll(): List<PermissionGroup>
}
