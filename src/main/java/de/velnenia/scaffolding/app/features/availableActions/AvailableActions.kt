/*
 * Registers a Koin module that binds the available-actions DAO, taken from the shared AppDatabase,
 * and a repository built from that DAO and the Fuel-based API object.
 */
package de.velnenia.scaffolding.app.features.availableActions

import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.features.availableActions.api.AvailableActionsApiFuel
import de.velnenia.scaffolding.app.features.availableActions.database.AvailableActionsDao
import org.koin.dsl.module

object AvailableActions {
  val module = module {
    single<AvailableActionsDao> {
      get<AppDatabase>().availableActionsDao()
    }
    single<AvailableActionsRepository> {
      AvailableActionsRepository(
        dao = get(),
        api = AvailableActionsApiFuel,
      )
    }
  }
}
