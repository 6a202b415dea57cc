/*
 * Registers a Koin singleton repository backed by the Realm DAO.
 */
package de.velnenia.scaffolding.app.features.hours

import org.koin.dsl.module

object TimeEvent {
    val module = module {
        single {
            TimeEventRepository(TimeEventDaoRealm(get()))
        }
    }
}
