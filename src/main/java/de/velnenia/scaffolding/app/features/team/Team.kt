/*
 * Registers a Koin singleton team repository backed by a Realm-based DAO.
 */
package de.velnenia.scaffolding.app.features.team

import org.koin.dsl.module

object Team {
    val module = module {
        single<TeamRepository> { TeamRepository(TeamDaoRealm(get())) }
    }
}
