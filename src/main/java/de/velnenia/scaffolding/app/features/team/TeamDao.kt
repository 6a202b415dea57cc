/*
 * Reads the stored team entry; the return type is non-null.
 */
package de.velnenia.scaffolding.app.features.team

import de.velnenia.scaffolding.app.database.TeamEntry

interface TeamDao {

    suspend fun fetchTeam(): TeamEntry
}
