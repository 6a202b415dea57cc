/*
 * Registers Koin singletons for entity status: a DAO taken from AppDatabase, the
 * EntityStatusApiFuel object as API, and a repository built from both.
 */
package de.velnenia.scaffolding.app.features.entitystatus

import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.features.entitystatus.api.EntityStatusApi
import de.velnenia.scaffolding.app.features.entitystatus.api.EntityStatusApiFuel
import de.velnenia.scaffolding.app.features.entitystatus.database.EntityStatusDao
import org.koin.dsl.module

object EntityStatus {
    val module = module {
        single<EntityStatusDao> { get<AppDatabase>().entityStatusDao() }
        single<EntityStatusApi> { EntityStatusApiFuel }
        // Each get() is resolved by parameter type: first the API, then the DAO.
        single { EntityStatusRepository(get(), get()) }
    }
}
