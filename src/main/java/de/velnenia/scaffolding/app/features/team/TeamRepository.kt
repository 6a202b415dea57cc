/*
 * Passes team lookups straight to the injected DAO, adding no logic.
 */
package de.velnenia.scaffolding.app.features.team

import de.velnenia.scaffolding.app.database.TeamEntry

class TeamRepository(private val dao: TeamDao) {

    suspend fun fetchTeam(): TeamEntry = dao.fetchTeam()
}
